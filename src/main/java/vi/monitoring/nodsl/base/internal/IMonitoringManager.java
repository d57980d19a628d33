package vi.monitoring.nodsl.base.internal;

import vi.monitoring.nodsl.base.IMonitoringAggregationAutoCloseable;
import vi.monitoring.nodsl.base.MonitoringEvent;
import vi.monitoring.nodsl.base.MonitoringMeasurementAutoClosable;

/**
 * The monitoring manager service that the Monitoring facade delegates to.
 */
public interface IMonitoringManager {

    /**
     * @return a new measurement; samples are created from its analyser.
     */
    MonitoringMeasurementAutoClosable execWithRegisteredAnalyser();

    void setCurrentUser(String user);

    void setCurrentDomain(String domain);

    void track(MonitoringEvent event);

    IMonitoringAggregationAutoCloseable measureAggregation();
}
