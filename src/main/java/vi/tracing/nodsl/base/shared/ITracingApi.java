package vi.tracing.nodsl.base.shared;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The tracing service that the Tracing facade delegates to.
 */
public interface ITracingApi {

    ISpan getCurrentSpan();

    ISpan getInvalidSpan();

    /**
     * @return the runnable, run in the context that is current now.
     */
    Runnable runWithCurrentContext(Runnable runnable);

    <C> Callable<C> runWithCurrentContext(Callable<C> callable);

    Executor currentContextExecutor(Executor e);

    ExecutorService currentContextExecutor(ExecutorService e);

    ScheduledExecutorService currentContextScheduledExecutorService(ScheduledExecutorService executorService);

    ITraceContextPropagator traceContextPropagator();

    IContext getCurrentContext();

    IContext getDefaultContext();

    void forceFlush(Duration timeout);

    ILocalSpanDataStorage getLocalSpanDataStorage();

    IClock getCurrentClock();
}
