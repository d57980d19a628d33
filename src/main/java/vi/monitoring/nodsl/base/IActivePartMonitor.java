package vi.monitoring.nodsl.base;

public interface IActivePartMonitor {

    /**
     * @return the event to track, with the active part attached.
     */
    MonitoringEvent attachActivePart(MonitoringEvent event);
}
