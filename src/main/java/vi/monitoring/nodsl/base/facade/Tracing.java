package vi.monitoring.nodsl.base.facade;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

import vi.tracing.nodsl.base.shared.IClock;
import vi.tracing.nodsl.base.shared.IContext;
import vi.tracing.nodsl.base.shared.ILocalSpanDataStorage;
import vi.tracing.nodsl.base.shared.ISpan;
import vi.tracing.nodsl.base.shared.ITraceContextPropagator;
import vi.tracing.nodsl.base.shared.ITracingApi;

/**
 * A static facade that provides access to the tracing API
 * from components that do not have a direct reference to the {@link ITracingApi}.
 *
 * <p>Features:
 *   <ul>
 *     <li>Allows access to the {@link ITracingApi} from contexts without direct dependencies (e.g., static methods, utility classes).</li>
 *     <li>Provides a centralized and controlled way to interact with the tracing system.</li>
 *     <li>Decouples tracing logic from the components that want to use it.</li>
 *   </ul>
 */
public final class Tracing {

	/**
	 * Created eagerly when the class loads, so the first static call already opens the tracker and
	 * looks up the service. The class must be loaded from a started OSGi bundle, or the bundle
	 * context below is unavailable.
	 */
	private static final Tracing INSTANCE = new Tracing();

	/**
	 * Starts as the no-op implementation, so calls made before any ITracingApi service is
	 * registered still return without null checks.
	 */
	private volatile ITracingApi _tracingApi = NoopTracingApi.getInstance();

	/**
	 * Field initializers run before the constructor body, so the context is set by the time the
	 * tracker is built.
	 */
	private final BundleContext _bundleContext = FrameworkUtil.getBundle(Tracing.class).getBundleContext();

	/**
	 * A ServiceTracker specifically for the ITracingApi service.
	 */
	private final ServiceTracker<ITracingApi, ITracingApi> _tracingTracker;

	private Tracing() {
		_tracingTracker = new ServiceTracker<ITracingApi, ITracingApi>(
			_bundleContext,
			ITracingApi.class,
			new TracingServiceCustomizer());

		// open() calls addingService for services that are already registered, so _tracingApi may
		// be replaced before the constructor returns.
		_tracingTracker.open();
	}

	/**
	 * Each facade method uses whichever implementation is current at call time. After the last
	 * service is removed, results come from the no-op implementation.
	 */
	public static ISpan getCurrentSpan() {
		return INSTANCE._tracingApi.getCurrentSpan();
	}

	public static ISpan getInvalidSpan() {
		return INSTANCE._tracingApi.getInvalidSpan();
	}

	public static Runnable runWithCurrentContext(Runnable runnable) {
		return INSTANCE._tracingApi.runWithCurrentContext(runnable);
	}

	public static <C> Callable<C> runWithCurrentContext(Callable<C> callable) {
		return INSTANCE._tracingApi.runWithCurrentContext(callable);
	}

	public static Executor currentContextExecutor(Executor executor) {
		return INSTANCE._tracingApi.currentContextExecutor(executor);
	}

	public static ExecutorService currentContextExecutor(ExecutorService executor) {
		return INSTANCE._tracingApi.currentContextExecutor(executor);
	}

	public static ScheduledExecutorService currentContextScheduledExecutorService(ScheduledExecutorService executorService) {
		return INSTANCE._tracingApi.currentContextScheduledExecutorService(executorService);
	}

	public static ITraceContextPropagator traceContextPropagator() {
		return INSTANCE._tracingApi.traceContextPropagator();
	}

	public static IContext getCurrentContext() {
		return INSTANCE._tracingApi.getCurrentContext();
	}

	public static IContext getDefaultContext() {
		return INSTANCE._tracingApi.getDefaultContext();
	}

	/**
	 * Forces the tracing service to flush any buffered trace spans.
	 *
	 * @param timeout the maximum duration to wait for the flush operation to complete
	 */
	public static void forceFlush(Duration timeout) {
		INSTANCE._tracingApi.forceFlush(timeout);
	}

	public static ILocalSpanDataStorage getLocalSpanDataStorage() {
		return INSTANCE._tracingApi.getLocalSpanDataStorage();
	}

	public static IClock getCurrentClock() {
		return INSTANCE._tracingApi.getCurrentClock();
	}


	/**
	 * A private customizer for the ITracingApi ServiceTracker that
	 * updates the _tracingApi field when the service appears or disappears.
	 */
	private final class TracingServiceCustomizer
			implements ServiceTrackerCustomizer<ITracingApi, ITracingApi> {

		@Override
		public ITracingApi addingService(ServiceReference<ITracingApi> reference) {

			ITracingApi activatedService = _bundleContext.getService(reference);

			// If several ITracingApi services are registered, the one added last is used.
			Tracing.this._tracingApi = activatedService;
			return activatedService;
		}

		@Override
		public void modifiedService(
			ServiceReference<ITracingApi> reference, ITracingApi service) {
		}

		/**
		 * Removing the service in use falls back to another tracked ITracingApi service, or to the
		 * no-op instance when none is left.
		 */
		@Override
		public void removedService(
			ServiceReference<ITracingApi> reference, ITracingApi service) {

			_bundleContext.ungetService(reference);
			if (Tracing.this._tracingApi == service) {
				ITracingApi remaining = _tracingTracker.getService();
				// Revert back to the safe, default NoOp implementation when none is left.
				Tracing.this._tracingApi = remaining != null ? remaining : NoopTracingApi.getInstance();
			}
		}
	}

}
