package vi.monitoring.nodsl.base.extradata;

import vi.monitoring.nodsl.base.MonitoringSamplingPointData;

/**
 * Computes an extra value from the data of a closed sample.
 */
public interface IExtraDataCalculation {

    double calculate(MonitoringSamplingPointData data);
}
