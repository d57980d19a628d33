package vi.monitoring.nodsl.base.facade;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

import vi.monitoring.nodsl.base.IActivePartMonitor;
import vi.monitoring.nodsl.base.ICurrentSelectionMonitor;
import vi.monitoring.nodsl.base.IMonitoringAggregationAutoCloseable;
import vi.monitoring.nodsl.base.MonitoringEvent;
import vi.monitoring.nodsl.base.MonitoringMeasurementAutoClosable;
import vi.monitoring.nodsl.base.MonitoringSamplingPointAutoClosable;
import vi.monitoring.nodsl.base.internal.IMonitoringManager;
import vi.monitoring.nodsl.base.pmon.PmonConstants.SamplingPoint;

/**
 * Static facade over the monitoring services. Every public method delegates to the currently
 * adopted IMonitoringManager, which is the no-op manager until a service is tracked.
 */
public final class Monitoring {

	/**
	 * Activates the highest ranked monitoring manager service.
	 * 
	 * @see ServiceTrackerCustomizer#addingService(ServiceReference)
	 */
	private final class MonitoringServiceCustomizer implements ServiceTrackerCustomizer<IMonitoringManager, IMonitoringManager> {
		/**
		 * Ranking of the adopted service in use. It starts, and returns once the last one is removed,
		 * at Integer.MIN_VALUE so that the first service is always preferred, even one with no
		 * ranking property.
		 */
		int _currentRanking = Integer.MIN_VALUE;

		@Override
		public IMonitoringManager addingService(ServiceReference<IMonitoringManager> reference) {
			// A non-preferred service makes this return null, so the tracker does not track it at
			// all.
			if (isPreferred(reference)) {
				IMonitoringManager activatedService = _bundleContext.getService(reference);
				// Replaces the manager used by the facade. Samples already started keep the
				// manager that created them.
				Monitoring.this._monitoring = activatedService;
				return activatedService;
			}

			return null;
		}

		private boolean isPreferred(ServiceReference<IMonitoringManager> reference) {
			Object property = reference.getProperty(Constants.SERVICE_RANKING);
			// A missing or non-Integer ranking counts as 0.
			int candidateRanking = property instanceof Integer ? Integer.class.cast(property) : 0;

			// Strictly greater, so on equal rankings the service seen first stays. For example,
			// rankings arriving as 0, 10, 5 adopt 0, then 10, and reject 5.
			if (candidateRanking > _currentRanking) {
				_currentRanking = candidateRanking;
				return true;
			}
			return false;
		}

		@Override
		public void modifiedService(ServiceReference<IMonitoringManager> reference, IMonitoringManager service) {
			// currently not supported
		}

		@Override
		public void removedService(ServiceReference<IMonitoringManager> reference, IMonitoringManager service) {
			_bundleContext.ungetService(reference);
			// Falls back to whichever service the tracker still holds, if any, and to its ranking.
			_currentRanking = Integer.MIN_VALUE;
			ServiceReference<IMonitoringManager> remaining = _monitoringTracker.getServiceReference();
			if (remaining != null) {
				isPreferred(remaining);
			}
			_monitoring = _monitoringTracker.getService();

			if (_monitoring == null) {
				// last one
				_monitoring = NoopMonitoringManager.getInstance();
			}
		}

	}

	private static final Monitoring INSTANCE = new Monitoring();

	/**
	 * Throws a NullPointerException unless this class is loaded from an OSGi bundle. It must be
	 * declared before the trackers, whose initializers read it.
	 */
	private final BundleContext _bundleContext = FrameworkUtil.getBundle(Monitoring.class).getBundleContext();

	private final ServiceTracker<IMonitoringManager, IMonitoringManager> _monitoringTracker = new ServiceTracker<IMonitoringManager, IMonitoringManager>(
			_bundleContext, IMonitoringManager.class, new MonitoringServiceCustomizer());
	private final ServiceTracker<IActivePartMonitor, IActivePartMonitor> _activePartMonitor = new ServiceTracker<IActivePartMonitor, IActivePartMonitor>(
			_bundleContext, IActivePartMonitor.class, null);
	private final ServiceTracker<ICurrentSelectionMonitor, ICurrentSelectionMonitor> _currentSelectionMonitor = new ServiceTracker<ICurrentSelectionMonitor, ICurrentSelectionMonitor>(
			_bundleContext, ICurrentSelectionMonitor.class, null);

	/**
	 * Initializers run before the constructor body, so this default is set before open() may
	 * replace it from addingService.
	 */
	private volatile IMonitoringManager _monitoring = NoopMonitoringManager.getInstance();

	private Monitoring() {
		// must be constructed and opened to register monitoring manager services.
		// The preferred manager is set as the current one in the
		// extended ServiceTrackerCustomizer#addingService() method
		_monitoringTracker.open();
		// These trackers are opened once and never closed. The singleton lives as long as the
		// class.
		_activePartMonitor.open();
		_currentSelectionMonitor.open();
	}

	/**
	 * Marks the creation of a monitoring sample with the key key.
	 * <p>
	 * To finalize the recording, the result of this method must be closed.
	 * Alternatively use try with resources.
	 * 
	 * @param point
	 *            The monitoring sample's key.
	 *            <p>
	 *            During aggregation, monitoring samples with the same key are
	 *            aggregated into a single record!
	 * @return The {@link MonitoringSamplingPointAutoClosable}.
	 */
	public static MonitoringSamplingPointAutoClosable measure(SamplingPoint point) {
		// The outer measurement is obtained first, and the sample is created from its analyser.
		// Both are then closed together by the wrapper.
		MonitoringMeasurementAutoClosable measurement = INSTANCE._monitoring.execWithRegisteredAnalyser();
		return new NestedMonitoringAutoClosable(
				measurement,
				measurement.getAnalyser().measure(point));
	}

	/**
	 * Marks the creation of a monitoring sample with the key key.
	 * <p>
	 * To finalize the recording, the result of this method must be closed.
	 * Alternatively use try with resources.
	 * <p>
	 * Modifies the start time stamp of the <code>MonitoringSample</code> to the
	 * given <code>startTimeStamp</code>.
	 *
	 * @param point
	 *            The monitoring sample's {@link SamplingPoint}.
	 *            <p>
	 *            During aggregation, monitoring samples with the same
	 *            <code>SamplingPoint</code> are aggregated into a single
	 *            record.
	 * @param startTimestamp
	 *            The start time stamp of the samples.
	 * @return The {@link MonitoringSamplingPointAutoClosable}.
	 */
	public static MonitoringSamplingPointAutoClosable measureFrom(SamplingPoint point, long startTimestamp) {
		// Same pairing as measure, with the sample's start moved to startTimestamp.
		MonitoringMeasurementAutoClosable measurement = INSTANCE._monitoring.execWithRegisteredAnalyser();
		return new NestedMonitoringAutoClosable(
				measurement,
				measurement.getAnalyser().measureFrom(point, startTimestamp));
	}

	/**
	 * Marks the creation of a monitoring sample with the key key.
	 * <p>
	 * To finalize the recording, the result of this method must be closed.
	 * Alternatively use try with resources.
	 * <p>
	 * For example:
	 * 
	 * <pre>
	 * <code>
	 * try(MonitoringSamplingPointAutoClosable sample = Monitoring.measureWith(point, wsId)) {
	 * 	// ...
	 * }
	 * </code>
	 * </pre>
	 * 
	 * @param point
	 *            The monitoring sample's key.
	 *            <p>
	 *            During aggregation, monitoring samples with the same key are
	 *            aggregated into a single record!
	 * @param workspaceId
	 *            The workspace identifier.
	 * @return The {@link MonitoringSamplingPointAutoClosable}.
	 */
	public static MonitoringSamplingPointAutoClosable measureWith(SamplingPoint point, String workspaceId) {
		// The workspace id is set on the wrapper, which forwards it to the inner sample.
		final MonitoringSamplingPointAutoClosable monitoringSamplingPointAutoClosable = measure(point);
		monitoringSamplingPointAutoClosable.setWorkspaceId(workspaceId);
		return monitoringSamplingPointAutoClosable;
	}

	/**
	 * Similar to {@link #measure(SamplingPoint)}, with given start and end
	 * time stamps.
	 * 
	 * @param key
	 *            The monitoring sample's key.
	 *            <p>
	 *            During aggregation, monitoring samples with the same key are
	 *            aggregated into a single record!
	 * @param startTimestamp
	 *            The start time stamp.
	 * @param endTimestamp
	 *            The end time stamp.
	 * @return The {@link MonitoringSamplingPointAutoClosable}.
	 */
	public static MonitoringSamplingPointAutoClosable measureBetween(SamplingPoint key, long startTimestamp, long endTimestamp) {
		// Both timestamps are given, so the caller does no timing inside the block.
		MonitoringMeasurementAutoClosable measurement = INSTANCE._monitoring.execWithRegisteredAnalyser();
		return new NestedMonitoringAutoClosable(
				measurement,
				measurement.getAnalyser().measureBetween(key, startTimestamp, endTimestamp));
	}

	/**
	 * Starts an aggregation measurement.
	 * <p>
	 * To finalize the recording, the result of this method must be closed.
	 * Alternatively use try with resources.
	 * 
	 * @return The {@link IMonitoringAggregationAutoCloseable}.
	 */
	public static IMonitoringAggregationAutoCloseable measureAggregation() {
		// Returned directly without a wrapper, unlike the sampling methods.
		return INSTANCE._monitoring.measureAggregation();
	}

	/**
	 * Associates the user with the collected data.
	 * <p>
	 * <b>Modifies state!</b>
	 * 
	 * @param user
	 *            The user name.
	 */
	public static void withUser(String user) {
		// Stored in the manager active at call time. A manager adopted later does not receive it.
		INSTANCE._monitoring.setCurrentUser(user);
	}
	
	/**
	 * Set the domain of the collected data.
	 * <p>
	 * <b>Modifies state!</b>
	 * 
	 * @param domain
	 *            The domain.
	 */
	public static void withDomain(String domain) {
		INSTANCE._monitoring.setCurrentDomain(domain);
	}

	/**
	 * Attaches the artifacts currently selected within the UI to the
	 * measurement, if a selection monitor is available.
	 * 
	 * @param measurement
	 *            The measurement to attach the artifacts to.
	 */
	public static void withCurrentlySelectedArtifacts(MonitoringSamplingPointAutoClosable measurement) {
		// No selection monitor means the measurement is left unchanged, with no error.
		ICurrentSelectionMonitor currentSelectionService = INSTANCE._currentSelectionMonitor.getService();

		if (currentSelectionService != null) {
			currentSelectionService.attachCurrentlySelectedArtifacts(measurement);
		}
	}

	/**
	 * Tracks a given MonitoringEvent.
	 * <p>
	 * For example, <code>Monitoring.track(MonitoringEvent.shutdown())</code>
	 * 
	 * @param event
	 *            The event to track.
	 */
	public static void track(MonitoringEvent event) {
		INSTANCE._monitoring.track(event);
	}

	/**
	 * Tracks the event with the active part attached when an active-part monitor is available,
	 * otherwise unchanged.
	 */
	public static void trackForActivePart(MonitoringEvent event) {
		IActivePartMonitor activePartMonitor = INSTANCE._activePartMonitor.getService();

		if (activePartMonitor != null) {
			// The monitor may return a different event instance, and that one is tracked.
			event = activePartMonitor.attachActivePart(event);
		}

		track(event);
	}
}
