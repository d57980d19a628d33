package vi.tracing.nodsl.base.shared;

public interface ISpan {

    /**
     * @return a builder that makes this span current.
     */
    ITracingContextBuilder attachTo();

    IImmutableSpanAttributes getImmutableSpanAttributes();

    /**
     * @return the underlying span if it is of the given type, else null.
     */
    <T> T adaptToRawSpan(Class<T> spanInterface);

    String getName();

    String getSpanId();

    String getTraceId();
}
