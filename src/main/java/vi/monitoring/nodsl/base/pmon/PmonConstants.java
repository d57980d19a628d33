package vi.monitoring.nodsl.base.pmon;

public final class PmonConstants {

    private PmonConstants() {
    }

    /**
     * The key of a monitoring sample. Samples with the same key are aggregated into one record.
     * Callers implement it with keys of their own, an enum for example.
     */
    public interface SamplingPoint {
    }

    public enum Unit {
        BANDWIDTH
    }
}
