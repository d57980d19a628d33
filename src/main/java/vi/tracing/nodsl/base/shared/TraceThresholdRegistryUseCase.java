/*
 * An interface with no methods, usable only as a marker type.
 */
package vi.tracing.nodsl.base.shared;

public interface TraceThresholdRegistryUseCase {
}
