/*
 * Clock whose time is always 0; NoopTracingApi.getCurrentClock returns its INSTANCE.
 */
package vi.monitoring.nodsl.base.facade;

import vi.tracing.nodsl.base.shared.IClock;

public class NoopClock implements IClock {

    public static final IClock INSTANCE = new NoopClock();

    public long now() {
        return 0;
    }
}
