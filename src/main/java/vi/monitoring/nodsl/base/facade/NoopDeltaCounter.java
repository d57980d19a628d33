/*
 * Counter whose increment ignores its labels and records nothing.
 */
package vi.monitoring.nodsl.base.facade;

import java.util.Map;

import vi.tracing.nodsl.base.shared.IDeltaCounter;

public class NoopDeltaCounter implements IDeltaCounter {

    public void increment(Map<String, Object> labels) {}
}
