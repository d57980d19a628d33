/*
 * Builder with one shared instance, returned by NoopSpan.attachTo. restoreCurrentContext yields a
 * private nested context whose close does nothing.
 */
package vi.monitoring.nodsl.base.facade;

import vi.tracing.nodsl.base.shared.ITracingContext;
import vi.tracing.nodsl.base.shared.ITracingContextBuilder;

public final class NoopTracingContextBuilder implements ITracingContextBuilder {

    private final static ITracingContextBuilder INSTANCE = new NoopTracingContextBuilder();

    private NoopTracingContextBuilder() {
    }

    public static ITracingContextBuilder getInstance() {
        return INSTANCE;
    }

    public ITracingContext restoreCurrentContext() {
        // Inside this class the name refers to the nested class below, so this returns
        // CONTEXT_INSTANCE, not the public NoopTracingContext.TRACING_CONTEXT.
        return NoopTracingContext.getInstance();
    }

    /**
     * Shadows the top-level NoopTracingContext within this file.
     */
    private static final class NoopTracingContext implements ITracingContext {

        static final ITracingContext CONTEXT_INSTANCE = new NoopTracingContext();

        public static ITracingContext getInstance() {
            return CONTEXT_INSTANCE;
        }

        public void close() {
            // noop
        }
    }
}
