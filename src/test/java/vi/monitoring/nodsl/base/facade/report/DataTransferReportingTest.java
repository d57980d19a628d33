/*
 * Tests DataTransferReporterLogic directly and through ReportingInputStream, against a stub
 * monitoring manager. It checks the single record written on close, the lines written to standard
 * error, the pause line with its doubling threshold, the progress line, and where the finish line
 * changes unit. Standard error is captured by swapping System.err around each action. The pause
 * tests move the private _lastUpdate field back by reflection, which makes time appear to have
 * passed.
 */
package vi.monitoring.nodsl.base.facade.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vi.monitoring.nodsl.base.facade.Host;
import vi.monitoring.nodsl.base.facade.Host.Point;
import vi.monitoring.nodsl.base.internal.IMonitoringManager;
import vi.monitoring.nodsl.stubs.StubMonitoringManager;
import vi.monitoring.nodsl.stubs.StubMonitoringManager.Sample;

/**
 * Data transfer reporting through ReportingInputStream and DataTransferReporterLogic.
 */
class DataTransferReportingTest {

    /**
     * Like Runnable, but allowed to throw checked exceptions, so stream reads can be passed as
     * lambdas.
     */
    private interface Action {
        void run() throws Exception;
    }

    private static final StubMonitoringManager MANAGER = new StubMonitoringManager();

    @BeforeAll
    static void registerManager() throws Exception {
        // Registered once for the class with the default ranking; samples is cleared before each
        // test.
        Host.context().registerService(IMonitoringManager.class, MANAGER, null);
    }

    @BeforeEach
    void clearRecords() {
        MANAGER.samples.clear();
    }

    private static DataTransferReporterLogic reporter() {
        // Each setter shows up in the output. The topic becomes the operation suffix and appears
        // in the log text, and the staging file name and Database become extra values.
        DataTransferReporterLogic reporter = new DataTransferReporterLogic("Download");
        reporter.setSamplingPoint(Point.UPLOAD);
        reporter.setTopicName("orders");
        reporter.setStagingFilename("orders.csv");
        reporter.setExtraValue("Database", 7);
        return reporter;
    }

    private static String readThroughAndClose(DataTransferReporterLogic reporter) throws Exception {
        // The stream holds 100 zero bytes. One single-byte read takes the first and readAllBytes
        // the other 99, so both read paths count toward the 100 bytes.
        InputStream stream = new ReportingInputStream(new ByteArrayInputStream(new byte[100]), reporter);
        return standardErrorOf(() -> {
            stream.read();
            stream.readAllBytes();
            // Closing the stream writes the record and the finish line, so it must happen inside
            // the captured block.
            stream.close();
        });
    }

    private static String standardErrorOf(Action action) throws Exception {
        PrintStream original = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Autoflush is on, so println output reaches the buffer before it is read.
        System.setErr(new PrintStream(err, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action does not leave standard error redirected
            // for later tests.
            System.setErr(original);
        }
        // strip drops the line terminator, so a reporter that wrote nothing compares equal to the
        // empty string.
        return err.toString().strip();
    }

    @Test
    void closingTheStreamWritesOneRecordAndTheFinishLine() throws Exception {
        String log = readThroughAndClose(reporter());

        assertEquals(1, MANAGER.samples.size());
        Sample record = MANAGER.samples.get(0);
        assertEquals(Point.UPLOAD, record.point);
        assertEquals("orders", record.operationSuffix);
        assertEquals(100, record.size);
        // The rate is recomputed from the recorded duration as 100 * 1000.0 / max(1, duration).
        // The int 7 given to setExtraValue is compared as the Long 7L.
        assertEquals(Map.of("Staging File Name", "orders.csv", "Database", 7L, "Data Transfer Rate [BANDWIDTH]",
                100 * 1000.0 / Math.max(1, record.getDurationMillis())), record.extraValues);
        // The duration varies from run to run, hence \\d+. The log text is the failure message.
        assertTrue(log.matches("Download orders 100 Bytes took \\d+ ms"), log);
    }

    @Test
    void disabledTracingKeepsTheRecordAndDropsTheLine() throws Exception {
        DataTransferReporterLogic reporter = reporter();
        // Disabled tracing keeps the record, but the captured error stream stays empty.
        reporter.setTracingDisabled(true);

        assertEquals("", readThroughAndClose(reporter));
        assertEquals(1, MANAGER.samples.size());
    }

    @Test
    void countingBeforeStartReportingThrows() {
        DataTransferReporterLogic reporter = reporter();
        // Counting needs startReporting first, and both overloads are checked.
        assertThrows(IllegalStateException.class, reporter::incrementCount);
        assertThrows(IllegalStateException.class, () -> reporter.incrementCount(5));
    }

    /**
     * Moves the last update into the past: the class has no call that does, and its threshold
     * starts at ten seconds.
     */
    private static void lastUpdateAgo(DataTransferReporterLogic reporter, long millis) throws Exception {
        // A private field named by string: renaming it in the class makes this lookup throw
        // NoSuchFieldException.
        Field lastUpdate = DataTransferReporterLogic.class.getDeclaredField("_lastUpdate");
        lastUpdate.setAccessible(true);
        ((AtomicLong) lastUpdate.get(reporter)).set(System.currentTimeMillis() - millis);
    }

    @Test
    void aPauseIsLoggedOnceItsThresholdHasPassedWhichThenDoubles() throws Exception {
        DataTransferReporterLogic reporter = reporter();
        reporter.startReporting();
        // Bytes have been counted, so the first check after the shift logs nothing.
        reporter.incrementCount(5);
        lastUpdateAgo(reporter, 11_000);
        assertEquals("", standardErrorOf(reporter::tracePauseIfOccurred), "bytes came since the last call");

        String pause = "Pause on staging-Download since {0} seconds for message with topic orders";
        // Eleven seconds without bytes passes the ten-second threshold, and the line shows 10, not
        // the 11 seconds elapsed.
        assertEquals(pause.replace("{0}", "10"), standardErrorOf(reporter::tracePauseIfOccurred));
        assertEquals("", standardErrorOf(reporter::tracePauseIfOccurred), "the threshold is 20 s now");
        // 21 s passes the doubled 20 s threshold, so the line shows 20.
        lastUpdateAgo(reporter, 21_000);
        assertEquals(pause.replace("{0}", "20"), standardErrorOf(reporter::tracePauseIfOccurred));
    }

    @Test
    void finishOnlyAndDisabledTracingLogNoPause() throws Exception {
        DataTransferReporterLogic finishOnly = reporter();
        finishOnly.setTraceOnFinishOnly(true);
        DataTransferReporterLogic disabled = reporter();
        disabled.setTracingDisabled(true);
        // Both last updates are moved 11 s back, past the starting ten-second threshold.
        lastUpdateAgo(finishOnly, 11_000);
        lastUpdateAgo(disabled, 11_000);

        assertEquals("", standardErrorOf(() -> {
            finishOnly.tracePauseIfOccurred();
            disabled.tracePauseIfOccurred();
        }));
    }

    @Test
    void theProgressLineComesAfterTheFirstSecondOnceBytesCame() throws Exception {
        DataTransferReporterLogic reporter = reporter();
        reporter.setRetryCount(2);
        reporter.startReporting();
        // 3 * 1024 * 1024 = 3,145,728 bytes, shown as 3 MB.
        reporter.incrementCount(3 * 1024 * 1024);
        DataTransferReporterLogic idle = reporter();
        idle.startReporting();
        // Within the first second no progress line is given, even though bytes were counted.
        assertNull(reporter.getIntermediateMessage());

        Thread.sleep(1001);
        // After a second, a reporter that counted no bytes still gives no line.
        assertNull(idle.getIntermediateMessage());
        String message = reporter.getIntermediateMessage();
        // The average depends on how long the elapsed time measures, so the pattern accepts 3 or 1
        // MB/s. The retry count set above appears as 2 retries.
        assertTrue(message.matches("Transferred 3 MB with (3|1) MB/s on average after 2 retries for message with topic orders"), message);
    }

    @Test
    void theFinishLineChangesUnitPastEachPowerOf1024() {
        long now = System.currentTimeMillis();
        // 1024 bytes stays in Bytes, 1025 switches to KB and shows 1, and 1048577, one past 1024 *
        // 1024, shows 1 MB. The unit changes only once the count exceeds a power of 1024.
        assertTrue(DataTransferMessageCreator.createFinishedMessage(1024, now, "Upload", null).startsWith("Upload Response 1024 Bytes took"));
        assertTrue(DataTransferMessageCreator.createFinishedMessage(1025, now, "Upload", null).startsWith("Upload Response 1 KB took"));
        assertTrue(DataTransferMessageCreator.createFinishedMessage(1048577, now, "Upload", null).startsWith("Upload Response 1 MB took"));
    }
}
