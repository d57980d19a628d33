/*
 * Declares a call that adds the selected artifacts to a sample.
 */
package vi.monitoring.nodsl.base;

public interface ICurrentSelectionMonitor {

    void attachCurrentlySelectedArtifacts(MonitoringSamplingPointAutoClosable measurement);
}
