/*
 * Declares one call that yields a measurement for a given context.
 */
package vi.monitoring.nodsl.base;

import vi.tracing.nodsl.base.shared.IContext;

public interface IScopedMeasurement {

    MonitoringMeasurementAutoClosable returnTo(IContext context);
}
