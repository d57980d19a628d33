package vi.tracing.nodsl.base.shared;

public interface ITracingContextBuilder {

    /**
     * Makes the built context current until the result is closed.
     */
    ITracingContext restoreCurrentContext();
}
