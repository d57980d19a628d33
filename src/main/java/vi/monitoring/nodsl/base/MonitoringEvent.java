package vi.monitoring.nodsl.base;

/**
 * An event tracked by the monitoring manager, optionally with the part of the UI that was active.
 */
public final class MonitoringEvent {

    private final String _name;
    private final String _activePart;

    public MonitoringEvent(String name) {
        this(name, null);
    }

    private MonitoringEvent(String name, String activePart) {
        _name = name;
        _activePart = activePart;
    }

    public static MonitoringEvent shutdown() {
        return new MonitoringEvent("shutdown"); //$NON-NLS-1$
    }

    /**
     * @return a new event with the same name and the given active part.
     */
    public MonitoringEvent withActivePart(String activePart) {
        return new MonitoringEvent(_name, activePart);
    }

    public String getName() {
        return _name;
    }

    public String getActivePart() {
        return _activePart;
    }
}
