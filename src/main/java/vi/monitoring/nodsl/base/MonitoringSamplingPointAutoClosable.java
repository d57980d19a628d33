package vi.monitoring.nodsl.base;

import java.util.List;

import vi.monitoring.nodsl.base.extradata.IExtraDataCalculation;

/**
 * One monitoring sample. Closing it finishes the sample and records it.
 */
public interface MonitoringSamplingPointAutoClosable extends AutoCloseable {

    @Override
    void close();

    void setDurationMillis(long duration);

    void setSize(long size);

    void setWorkspaceId(String workspaceId);

    void setOperationSuffix(String operationSuffix);

    void setExtraValue(String key, String value);

    void setExtraValue(String key, long value);

    void setExtraValue(String key, String unit, long value);

    void setExtraValue(String key, double value);

    void setExtraValue(String key, String unit, double value);

    void setExtraValue(String key, boolean value);

    void setExtraValue(String key, List<String> stringValues);

    /**
     * Drops the sample: it is not recorded when closed.
     */
    void dismiss();

    MonitoringSamplingPointData getData();

    List<MonitoringSamplingPointData> getCollectedSamples();

    /**
     * Sets the extra value key to what the calculation computes from the sample's data when the
     * sample is closed.
     */
    void calculateExtraValue(String key, IExtraDataCalculation calculation);

    void calculateExtraValue(String key, String unit, IExtraDataCalculation calculation);
}
