package vi.monitoring.nodsl.base.extradata;

import vi.monitoring.nodsl.base.MonitoringSamplingPointData;

/**
 * Bytes per second from the sample's size and duration. A duration under one millisecond counts
 * as one millisecond.
 */
public class TransferRate implements IExtraDataCalculation {

    @Override
    public double calculate(MonitoringSamplingPointData data) {
        return data.getSize() * 1000.0 / Math.max(1, data.getDurationMillis());
    }
}
