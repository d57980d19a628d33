package vi.monitoring.nodsl.base;

/**
 * An aggregation measurement, finished by closing it.
 */
public interface IMonitoringAggregationAutoCloseable extends AutoCloseable {

    @Override
    void close();
}
