/*
 * Declares one call that gives the current time as a long.
 */
package vi.tracing.nodsl.base.shared;

public interface IClock {

    long now();
}
