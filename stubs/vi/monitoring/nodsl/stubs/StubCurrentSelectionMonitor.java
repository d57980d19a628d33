/*
 * Stand-in for the current-selection monitor service of the application loading this bundle:
 * the selected artifacts are the names it is given, set on the measurement as an extra value.
 */
package vi.monitoring.nodsl.stubs;

import java.util.List;

import vi.monitoring.nodsl.base.ICurrentSelectionMonitor;
import vi.monitoring.nodsl.base.MonitoringSamplingPointAutoClosable;

public class StubCurrentSelectionMonitor implements ICurrentSelectionMonitor {

    public static final String SELECTED_ARTIFACTS = "Selected Artifacts";

    private final List<String> _artifacts;

    public StubCurrentSelectionMonitor(String... artifacts) {
        _artifacts = List.of(artifacts);
    }

    @Override
    public void attachCurrentlySelectedArtifacts(MonitoringSamplingPointAutoClosable measurement) {
        measurement.setExtraValue(SELECTED_ARTIFACTS, _artifacts);
    }
}
