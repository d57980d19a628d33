/*
 * Declares one call that sets a threshold on a given span.
 */
package vi.tracing.nodsl.base.shared;

public interface ITraceThresholdRegistry {

    void setTraceThreshold(ISpan span, Threshold threshold);
}
