/*
 * Threshold registry that keeps nothing. NoopTracingApi.getThresholdRegistry returns its single
 * instance for every use case.
 */
package vi.monitoring.nodsl.base.facade;

import vi.tracing.nodsl.base.shared.ISpan;
import vi.tracing.nodsl.base.shared.ITraceThresholdRegistry;
import vi.tracing.nodsl.base.shared.Threshold;

public class NoopTraceThresholdRegistry implements ITraceThresholdRegistry {

    private final static ITraceThresholdRegistry INSTANCE = new NoopTraceThresholdRegistry();

    private NoopTraceThresholdRegistry() {

    }

    /**
     * Both arguments are ignored, so no span ever gets a threshold.
     */
    public void setTraceThreshold(ISpan span, Threshold threshold) {

    }

    public static ITraceThresholdRegistry getInstance() {
        return INSTANCE;
    }
}
