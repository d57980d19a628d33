/*
 * Propagator that writes nothing into a carrier and reads nothing from one. setAsCurrentContext
 * ignores its source and getter and returns a builder whose restored context is the shared
 * NoopTracingContext.
 */
package vi.monitoring.nodsl.base.facade;

import vi.tracing.nodsl.base.shared.ITraceContextPropagator;
import vi.tracing.nodsl.base.shared.ITracingContext;
import vi.tracing.nodsl.base.shared.ITracingContextBuilder;

public class NoopTraceContextPropagator implements ITraceContextPropagator {

    private final static ITraceContextPropagator INSTANCE = new NoopTraceContextPropagator();

    private NoopTraceContextPropagator() {

    }

    public static ITraceContextPropagator getInstance() {
	return INSTANCE;
    }

    public <C> void injectCurrentContext(C injectionTarget, Setter<C> setter) {
	// noop
    }

    public <C> ITracingContextBuilder setAsCurrentContext(C extractionSource, Getter<C> getter) {
	return NoopTracingContextBuilder.BUILDER_INSTANCE;
    }

    /**
     * Separate from the top-level NoopTracingContextBuilder; this one restores
     * NoopTracingContext.TRACING_CONTEXT, the same context NoopContext.makeCurrent returns.
     */
    final static class NoopTracingContextBuilder implements ITracingContextBuilder {

	public final static ITracingContextBuilder BUILDER_INSTANCE = new NoopTracingContextBuilder();

	public ITracingContext restoreCurrentContext() {
	    return NoopTracingContext.TRACING_CONTEXT;
	}
    }
}
