package vi.tracing.nodsl.base.shared;

import java.util.concurrent.Callable;

public interface IContext {

    /**
     * @return the underlying context if it is of the given type, else null.
     */
    <T> T adaptToRawContext(Class<T> contextInterface);

    /**
     * @return the callable, run in this context.
     */
    <T> Callable<T> wrap(Callable<T> callable);

    Runnable wrap(Runnable runnable);

    /**
     * Makes this context current until the result is closed.
     */
    ITracingContext makeCurrent();
}
