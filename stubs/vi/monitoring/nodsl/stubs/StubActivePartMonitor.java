/*
 * Stand-in for the active-part monitor service of the application loading this bundle: the part
 * it reports as active is the one it is given.
 */
package vi.monitoring.nodsl.stubs;

import vi.monitoring.nodsl.base.IActivePartMonitor;
import vi.monitoring.nodsl.base.MonitoringEvent;

public class StubActivePartMonitor implements IActivePartMonitor {

    private final String _activePart;

    public StubActivePartMonitor(String activePart) {
        _activePart = activePart;
    }

    @Override
    public MonitoringEvent attachActivePart(MonitoringEvent event) {
        return event.withActivePart(_activePart);
    }
}
