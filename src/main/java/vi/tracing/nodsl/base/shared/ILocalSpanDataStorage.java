/*
 * An interface with no methods, with NOOP as a ready instance.
 */
package vi.tracing.nodsl.base.shared;

public interface ILocalSpanDataStorage {

    ILocalSpanDataStorage NOOP = new ILocalSpanDataStorage() {
    };
}
