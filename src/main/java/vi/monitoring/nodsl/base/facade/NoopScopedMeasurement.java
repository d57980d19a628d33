/*
 * Scoped measurement that ignores the given context and returns a dummy measurement from returnTo.
 * Its one instance is reached through the package-private instance().
 */
package vi.monitoring.nodsl.base.facade;

import vi.monitoring.nodsl.base.DummyMonitoringMeasurementAutoClosable;
import vi.monitoring.nodsl.base.IScopedMeasurement;
import vi.monitoring.nodsl.base.MonitoringMeasurementAutoClosable;
import vi.tracing.nodsl.base.shared.IContext;

class NoopScopedMeasurement implements IScopedMeasurement {

    private static final IScopedMeasurement INSTANCE = new NoopScopedMeasurement();

    private NoopScopedMeasurement() {
    }

    static IScopedMeasurement instance() {
        return INSTANCE;
    }

    /**
     * The context argument is never read.
     */
    public MonitoringMeasurementAutoClosable returnTo(IContext context) {
        return DummyMonitoringMeasurementAutoClosable.dummy();
    }
}
