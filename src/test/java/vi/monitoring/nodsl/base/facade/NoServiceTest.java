/*
 * Runs the Monitoring and Tracing facades in the started framework, with no manager or tracing API
 * registered by this class, and checks the answers they give. Samples keep nothing, the current
 * span has trace and span id "0", and tasks are handed back or still run.
 */
package vi.monitoring.nodsl.base.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vi.monitoring.nodsl.base.MonitoringSamplingPointAutoClosable;
import vi.tracing.nodsl.base.shared.ISpan;

/**
 * The facades inside the started framework with no service registered.
 */
class NoServiceTest {

    @BeforeAll
    static void startFramework() throws Exception {
        Host.context();
    }

    @Test
    void monitoringGivesDummySamplesThatCloseAndRecordNothing() {
        try (MonitoringSamplingPointAutoClosable sample = Monitoring.measure(Host.Point.UPLOAD)) {
            sample.setSize(42);
        }
        // A new sample reads size 0 even though 42 was set on the one before.
        assertEquals(0, Monitoring.measure(Host.Point.UPLOAD).getData().getSize());
    }

    @Test
    void tracingAnswersWithTheNoopSpan() {
        ISpan span = Tracing.getCurrentSpan();
        assertEquals("0", span.getTraceId());
        assertEquals("0", span.getSpanId());
    }

    @Test
    void tracingHandsTasksBackAsGiven() {
        Runnable runnable = () -> {
        };
        // The very same runnable object comes back, unwrapped.
        assertSame(runnable, Tracing.runWithCurrentContext(runnable));

        AtomicBoolean ran = new AtomicBoolean();
        // The wrapped task must still run, not just be returned.
        Tracing.getCurrentContext().wrap(() -> ran.set(true)).run();
        assertEquals(true, ran.get());
    }
}
