/*
 * Manager that Monitoring uses before any tracked service is adopted and again after the last one
 * is removed. Every call either does nothing or returns a dummy object, so facade methods such as
 * measure still get a non-null result to work with. There is one shared instance behind a private
 * constructor.
 */
package vi.monitoring.nodsl.base.facade;

import vi.monitoring.nodsl.base.DummyMonitoring;
import vi.monitoring.nodsl.base.DummyMonitoringAggregationAutoCloseable;
import vi.monitoring.nodsl.base.DummyMonitoringMeasurementAutoClosable;
import vi.monitoring.nodsl.base.IDeferredMonitoring;
import vi.monitoring.nodsl.base.IMonitoring;
import vi.monitoring.nodsl.base.IMonitoringAggregationAutoCloseable;
import vi.monitoring.nodsl.base.MonitoringEvent;
import vi.monitoring.nodsl.base.MonitoringMeasurementAutoClosable;
import vi.monitoring.nodsl.base.internal.IMonitoringManager;

public class NoopMonitoringManager implements IMonitoringManager, IDeferredMonitoring {

    private static final NoopMonitoringManager INSTANCE = new NoopMonitoringManager();

    private NoopMonitoringManager() {

    }

    public static IMonitoringManager getInstance() {
	return INSTANCE;
    }

    @Override
    public MonitoringMeasurementAutoClosable execWithRegisteredAnalyser() {
	// Monitoring.measure calls getAnalyser() on this result and wraps it, so a non-null dummy is
	// needed here.
	return DummyMonitoringMeasurementAutoClosable.dummy();
    }

    public IMonitoring getAnalyser() {
	return DummyMonitoring.INSTANCE;
    }

    /**
     * Reports no analyser, even though getAnalyser still returns the dummy one.
     */
    public boolean hasAnalyser() {
	return false;
    }

    @Override
    public void setCurrentUser(String user) {
	// noop
    }
    
    @Override
    public void setCurrentDomain(String dataStoreName) {
	// noop
    }

    public void executeDeferredDataLogOnDemandTasks() {
	// noop
    }

    @Override
    public void track(MonitoringEvent event) {
	// noop
    }

    @Override
    public IMonitoringAggregationAutoCloseable measureAggregation() {
	return DummyMonitoringAggregationAutoCloseable.INSTANCE;
    }
}
