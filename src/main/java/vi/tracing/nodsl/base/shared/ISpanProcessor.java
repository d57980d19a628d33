/*
 * Declares one call that adapts the processor to a requested type.
 */
package vi.tracing.nodsl.base.shared;

public interface ISpanProcessor {

    <T> T adaptToRawSpanProcessor(Class<T> type);
}
