/*
 * Context with no underlying state: wrapping hands back the given task unchanged, adaptation
 * always yields null, and makeCurrent returns the shared NoopTracingContext. Its single instance
 * is reached through the package-private instance(), which NoopTracingApi uses for both the
 * current and the default context.
 */
package vi.monitoring.nodsl.base.facade;

import java.util.concurrent.Callable;

import vi.tracing.nodsl.base.shared.IContext;
import vi.tracing.nodsl.base.shared.ITracingContext;

public class NoopContext implements IContext {

    public <T> T adaptToRawContext(Class<T> contextInterface) {
        // No underlying context exists, so every adaptation yields null.
        return null;
    }

    /**
     * Both wrap overloads return the same object they receive, so no context is carried along with
     * the task.
     */
    public <T> Callable<T> wrap(Callable<T> callable) {
        return callable;
    }

    public Runnable wrap(Runnable runnable) {
        return runnable;
    }

    private final static IContext INSTANCE = new NoopContext();

    private NoopContext() {
    }

    static IContext instance() {
        return INSTANCE;
    }

    public ITracingContext makeCurrent() {
        return NoopTracingContext.TRACING_CONTEXT;
    }
}
