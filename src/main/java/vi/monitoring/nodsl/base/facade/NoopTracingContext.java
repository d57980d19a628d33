/*
 * Tracing context whose close does nothing; NoopContext.makeCurrent and the propagator's builder
 * both return its shared TRACING_CONTEXT.
 */
package vi.monitoring.nodsl.base.facade;

import vi.tracing.nodsl.base.shared.ITracingContext;

public final class NoopTracingContext implements ITracingContext {

    public final static ITracingContext TRACING_CONTEXT = new NoopTracingContext();

    public void close() {
        // noop
    }
}
