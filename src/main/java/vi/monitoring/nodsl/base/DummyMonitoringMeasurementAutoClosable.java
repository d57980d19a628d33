/*
 * Supplies one do-nothing measurement through dummy(). Its analyser is DummyMonitoring.INSTANCE,
 * so samples created from it record nothing, and closing it has no effect.
 */
package vi.monitoring.nodsl.base;

/**
 * Measurement whose analyser is {@link DummyMonitoring#INSTANCE}. Closing it does nothing.
 */
public final class DummyMonitoringMeasurementAutoClosable implements MonitoringMeasurementAutoClosable {

    private static final MonitoringMeasurementAutoClosable INSTANCE = new DummyMonitoringMeasurementAutoClosable();

    private DummyMonitoringMeasurementAutoClosable() {
    }

    public static MonitoringMeasurementAutoClosable dummy() {
        // The same instance on every call.
        return INSTANCE;
    }

    @Override
    public IMonitoring getAnalyser() {
        return DummyMonitoring.INSTANCE;
    }

    @Override
    public void close() {
        // noop
    }
}
