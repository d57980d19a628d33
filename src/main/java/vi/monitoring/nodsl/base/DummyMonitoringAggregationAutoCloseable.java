/*
 * Supplies one shared aggregation, INSTANCE, whose close does nothing, so closing it any number of
 * times records nothing.
 */
package vi.monitoring.nodsl.base;

public final class DummyMonitoringAggregationAutoCloseable implements IMonitoringAggregationAutoCloseable {

    public static final IMonitoringAggregationAutoCloseable INSTANCE = new DummyMonitoringAggregationAutoCloseable();

    private DummyMonitoringAggregationAutoCloseable() {
    }

    @Override
    public void close() {
        // noop
    }
}
