/*
 * Tests the Monitoring facade against one stub manager, registered once for the class in the
 * shared framework. Every test reads what the stub recorded in its samples and events lists, and
 * both lists are cleared before each test. The aggregations list is not cleared, so the
 * aggregation test compares counts instead. The tests cover the sample setters and timestamps,
 * dismissal, user and domain, event tracking with and without an active-part monitor, and selected
 * artifacts with and without a selection monitor. Both monitors are unregistered in finally
 * blocks, so later code in the JVM does not see them.
 */
package vi.monitoring.nodsl.base.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import vi.monitoring.nodsl.base.IActivePartMonitor;
import vi.monitoring.nodsl.base.ICurrentSelectionMonitor;
import vi.monitoring.nodsl.base.MonitoringEvent;
import vi.monitoring.nodsl.base.MonitoringSamplingPointAutoClosable;
import vi.monitoring.nodsl.base.extradata.TransferRate;
import vi.monitoring.nodsl.base.internal.IMonitoringManager;
import vi.monitoring.nodsl.stubs.StubActivePartMonitor;
import vi.monitoring.nodsl.stubs.StubCurrentSelectionMonitor;
import vi.monitoring.nodsl.stubs.StubMonitoringManager;
import vi.monitoring.nodsl.stubs.StubMonitoringManager.Sample;

/**
 * The Monitoring facade over a registered monitoring manager.
 */
class MonitoringTest {

    private static final StubMonitoringManager MANAGER = new StubMonitoringManager();
    private static BundleContext context;

    @BeforeAll
    static void registerManager() throws Exception {
        context = Host.context();
        // With null properties the service gets the default ranking, zero.
        context.registerService(IMonitoringManager.class, MANAGER, null);
    }

    @BeforeEach
    void clearRecords() {
        MANAGER.samples.clear();
        // Aggregations are left uncleared; aggregationIsRecordedOnClose measures the difference
        // instead.
        MANAGER.events.clear();
    }

    @Test
    void samplesReachTheRecordWithWhatIsSetOnThem() {
        try (MonitoringSamplingPointAutoClosable sample = Monitoring.measure(Host.Point.UPLOAD)) {
            sample.setSize(7);
            sample.setDurationMillis(250);
            sample.setOperationSuffix("topic");
            sample.setExtraValue("Database", 3L);
            // The rate is computed at close from size and duration: 7 * 1000.0 / 250 gives 28.0
            // bytes per second, the value asserted below.
            sample.calculateExtraValue("Rate", new TransferRate());
        }
        // Even an empty try block closes the sample, so each of these is recorded.
        try (MonitoringSamplingPointAutoClosable sample = Monitoring.measureFrom(Host.Point.UPLOAD, 1000)) {
        }
        try (MonitoringSamplingPointAutoClosable sample = Monitoring.measureBetween(Host.Point.UPLOAD, 1000, 1500)) {
        }
        try (MonitoringSamplingPointAutoClosable sample = Monitoring.measureWith(Host.Point.UPLOAD, "workspace")) {
        }
        try (MonitoringSamplingPointAutoClosable sample = Monitoring.measure(Host.Point.UPLOAD)) {
            // Five samples are opened and four are expected, because the dismissed one is left
            // out.
            sample.dismiss();
        }

        // The stand-in loses a sample closed after its measurement, so these records also show
        // the order of closing.
        assertEquals(4, MANAGER.samples.size());
        Sample measured = MANAGER.samples.get(0);
        assertSame(Host.Point.UPLOAD, measured.point);
        assertEquals(7, measured.size);
        assertEquals(250, measured.getDurationMillis());
        assertEquals("topic", measured.operationSuffix);
        // Map.of equality ignores order. The value 3L must stay a Long, because an Integer 3 would
        // not equal it.
        assertEquals(Map.of("Database", 3L, "Rate", 28.0), measured.extraValues);
        assertEquals(1000, MANAGER.samples.get(1).start);
        // Duration from measureBetween is end minus start: 1500 - 1000 = 500 ms.
        assertEquals(500, MANAGER.samples.get(2).getDurationMillis());
        assertEquals("workspace", MANAGER.samples.get(3).workspaceId);
    }

    @Test
    void aggregationIsRecordedOnClose() {
        // Counting before and after keeps the check valid whatever earlier tests added.
        int before = MANAGER.aggregations.size();
        Monitoring.measureAggregation().close();
        assertEquals(before + 1, MANAGER.aggregations.size());
    }

    @Test
    void userAndDomainReachTheRecord() {
        Monitoring.withUser("alice");
        // User and domain are set on the facade and carried by the next sample. This test does not
        // reset them.
        Monitoring.withDomain("sales");
        Monitoring.measure(Host.Point.UPLOAD).close();
        // Index 0 holds this sample because the list was cleared before the test.
        assertEquals("alice", MANAGER.samples.get(0).user);
        assertEquals("sales", MANAGER.samples.get(0).domain);
    }

    @Test
    void eventsAreTrackedWithTheActivePartWhenAMonitorIsThere() {
        MonitoringEvent event = MonitoringEvent.shutdown();
        Monitoring.track(event);
        // With no IActivePartMonitor registered, trackForActivePart passes the very same event
        // object on, as the assertSame checks show.
        Monitoring.trackForActivePart(event);
        assertSame(event, MANAGER.events.get(0));
        assertSame(event, MANAGER.events.get(1));

        ServiceRegistration<IActivePartMonitor> monitor = context.registerService(IActivePartMonitor.class, new StubActivePartMonitor("Editor"), null);
        try {
            // With the monitor present, the event is tracked with the active part the stub
            // supplies.
            Monitoring.trackForActivePart(event);
        } finally {
            monitor.unregister();
        }
        assertEquals("shutdown", MANAGER.events.get(2).getName());
        assertEquals("Editor", MANAGER.events.get(2).getActivePart());
        // withActivePart builds a new event, so the original keeps a null active part.
        assertNull(event.getActivePart());
    }

    @Test
    void selectedArtifactsAreAttachedWhenAMonitorIsThere() {
        try (MonitoringSamplingPointAutoClosable sample = Monitoring.measure(Host.Point.UPLOAD)) {
            // No ICurrentSelectionMonitor is registered yet, so the first recorded sample gets no
            // extra value.
            Monitoring.withCurrentlySelectedArtifacts(sample);
        }
        ServiceRegistration<ICurrentSelectionMonitor> monitor = context.registerService(ICurrentSelectionMonitor.class,
                new StubCurrentSelectionMonitor("model.xml", "view.xml"), null);
        try (MonitoringSamplingPointAutoClosable sample = Monitoring.measure(Host.Point.UPLOAD)) {
            // The call sits inside the try so that the artifacts are set before the sample closes.
            Monitoring.withCurrentlySelectedArtifacts(sample);
        } finally {
            monitor.unregister();
        }
        assertTrue(MANAGER.samples.get(0).extraValues.isEmpty());
        // The two artifact names are stored together as one list value under a single key.
        assertEquals(List.of("model.xml", "view.xml"), MANAGER.samples.get(1).extraValues.get(StubCurrentSelectionMonitor.SELECTED_ARTIFACTS));
    }
}
