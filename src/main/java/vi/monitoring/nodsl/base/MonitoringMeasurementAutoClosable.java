package vi.monitoring.nodsl.base;

/**
 * A measurement of the monitoring manager. Its analyser creates the samples; closing it ends the
 * measurement.
 */
public interface MonitoringMeasurementAutoClosable extends AutoCloseable {

    IMonitoring getAnalyser();

    @Override
    void close();
}
