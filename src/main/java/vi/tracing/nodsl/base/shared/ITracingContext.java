package vi.tracing.nodsl.base.shared;

/**
 * A context made current. Closing it restores the previous one.
 */
public interface ITracingContext extends AutoCloseable {

    @Override
    void close();
}
