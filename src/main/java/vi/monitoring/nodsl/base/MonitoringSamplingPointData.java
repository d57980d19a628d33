package vi.monitoring.nodsl.base;

/**
 * What a sample holds that extra-data calculations read.
 */
public interface MonitoringSamplingPointData {

    /**
     * @return the size set on the sample, in bytes.
     */
    long getSize();

    long getDurationMillis();
}
