package vi.monitoring.nodsl.base.facade.report;

import aquintos.log.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import lombok.SneakyThrows;

import vi.monitoring.nodsl.base.MonitoringSamplingPointAutoClosable;
import vi.monitoring.nodsl.base.extradata.TransferRate;
import vi.monitoring.nodsl.base.facade.Monitoring;
import vi.monitoring.nodsl.base.pmon.PmonConstants;
import vi.monitoring.nodsl.base.report.IDataTransferReporter;

/**
 * DataTransferReporter is intended to be used to collect data sizes from of incoming and outgoing streams,
 * to keep track about traced on data transferred and helps to track abnormalities like
 * time elapsed without any data transfer.<br>
 * Note: Before any measurement begins, this reporter must be <i>initialized</i> that means, that
 * start time of data transfer must be known. The reporter is <i>initialized</i> as soon as
 * {@link DataTransferReporterLogic#startReporting()} is called.<br>
 * To be able to perform measurement, the {@link #setSamplingPoint(PmonConstants.SamplingPoint)}) must be called to tell
 * monitoring on which sampling point the data operation is recorded.
 */
public class DataTransferReporterLogic implements IDataTransferReporter {

    /**
     * Per-reporter settings. Only the task name is fixed at construction; the rest can change at
     * any time.
     */
    private static class Configuration {
        private final String _taskName;
        private PmonConstants.SamplingPoint _samplingPoint = null;
        private String _topicName;
        private String _stagingFilename;
        private boolean _isTraceOnFinishOnly = false;
        private boolean _isTracingDisabled = false;

        private Configuration(String taskName) {
            _taskName = taskName;
        }

        private PmonConstants.SamplingPoint getSamplingPoint() {
            return _samplingPoint;
        }

        private void setSamplingPoint(PmonConstants.SamplingPoint samplingPoint) {
            _samplingPoint = samplingPoint;
        }

        private String getTopicName() {
            return _topicName;
        }

        private void setTopicName(String topicName) {
            _topicName = topicName;
        }

        private String getStagingFilename() {
            return _stagingFilename;
        }

        private void setStagingFilename(String stagingFilename) {
            _stagingFilename = stagingFilename;
        }

        private boolean isTraceOnFinishOnly() {
            return _isTraceOnFinishOnly;
        }

        private void setTraceOnFinishOnly(boolean isTraceOnFinishOnly) {
            _isTraceOnFinishOnly = isTraceOnFinishOnly;
        }

        private boolean isTracingDisabled() {
            return _isTracingDisabled;
        }

        private void setTracingDisabled(boolean isTracingDisabled) {
            _isTracingDisabled = isTracingDisabled;
        }

        private String getTaskName() {
            return _taskName;
        }
    }

    private final Configuration _configuration;
    private volatile boolean _initialized = false;
    private volatile long _startTime;
    private volatile int _retryCount = 0;
    private AtomicLong _bytesTransfered = new AtomicLong(0);
    /**
     * Set at construction, so a pause is measured from construction until the first increment.
     */
    private AtomicLong _lastUpdate = new AtomicLong(System.currentTimeMillis());
    /**
     * Byte count seen by the previous tracePauseIfOccurred call. Comparing against it detects
     * calls with no progress in between.
     */
    private AtomicLong _lastTransferedByte = new AtomicLong(0);
    /**
     * The pause threshold starts at 10 s and doubles after each logged pause (10, 20, 40 s, ...).
     * It is never reset, so a long stall is logged less and less often.
     */
    private long _reportInterval = TimeUnit.SECONDS.toMillis(10);
    /**
     * Extra values are added to the monitoring record in traceFinished, after the fixed values.
     */
    private Map<String, Long> _extraValues = new HashMap<>();

    public DataTransferReporterLogic(String taskName) {
        _configuration = new Configuration(taskName);
    }

    /**
     * Set Monitoring sampling point on which the data transfer is performed.
     * See {@link PmonConstants.SamplingPoint}.
     * @param samplingPoint The sampling point.
     */
    public void setSamplingPoint(PmonConstants.SamplingPoint samplingPoint) {
        _configuration.setSamplingPoint(samplingPoint);
    }

    /**
     * Add extra value to report, example - Database name.
     * @param key the name of the value which will be displayed in monitoring.
     * @param value a numeric value.
     */
    public void setExtraValue(String key, long value) {
        _extraValues.put(key, value);
    }

    /**
     * Set the topic name to display in log files while transfer is running and in monitoring.
     * @param topicName Topic name.
     */
    public void setTopicName(String topicName) {
        _configuration.setTopicName(topicName);
    }

    /**
     * Set name of the staging file which is downloaded or uploaded.
     * @param stagingFilename Name of the file which is transferred.
     */
    public void setStagingFilename(String stagingFilename) {
        _configuration.setStagingFilename(stagingFilename);
    }

    /**
     * If set, trace for stall is disabled but trace for finish is still active.
     * If trace is disabled at all, this setting has no effect.
     * @param isTraceOnFinishOnly true/false.
     */
    public void setTraceOnFinishOnly(boolean isTraceOnFinishOnly) {
        _configuration.setTraceOnFinishOnly(isTraceOnFinishOnly);
    }

    /**
     * Disable or enable tracing.
     * By default, tracing is enabled.
     * @param disable true/false.
     */
    public void setTracingDisabled(boolean disable) {
        _configuration.setTracingDisabled(disable);
    }

    /**
     * Inform reporter that data transfer has started.
     */
    public synchronized void startReporting() {
        // The start time is written before the flag, so a thread that sees _initialized as true
        // also sees the start time.
        _startTime = System.currentTimeMillis();
        _initialized = true;
    }

    public void incrementCount() {
        // Throws IllegalStateException if startReporting has not been called.
        checkInitialized();
        _bytesTransfered.incrementAndGet();
        _lastUpdate.set(System.currentTimeMillis());

    }

    public void incrementCount(long n) {
        checkInitialized();
        _bytesTransfered.addAndGet(n);
        _lastUpdate.set(System.currentTimeMillis());
    }

    /**
     * Set count of re-tries which happened due to some exception.
     * @param retryCount Number of re-tries.
     */
    public void setRetryCount(int retryCount) {
        // The retry count only appears in getIntermediateMessage.
        _retryCount = retryCount;
    }

    private synchronized void checkInitialized() {
        if (!_initialized) {
            throw new IllegalStateException("Transfer reporter was not initialized!"); //$NON-NLS-1$
        }
    }

    /**
     * Checks if there was a long pause in the transfer and not facing any data transfer since the
     * last pause check. Writes to the log file if a pause occurred.
     * The pause trace has a threshold. When time elapsed since previous interrupt plus an ongoing
     * pause is more than the threshold, a log message is dumped into the log file and the threshold is doubled.
     */
    public void tracePauseIfOccurred() {
        // Either flag suppresses stall logging. The finish-only check comes first, but the result
        // is the same in both cases.
        if (_configuration.isTraceOnFinishOnly()) {
            // Stall trace is disabled here and has no effect if trace is completely deactivated.
            return;
        }

        if (_configuration.isTracingDisabled()) {
            // Trace is disabled
            return;
        }

        // A pause is only considered when no bytes arrived since the previous call. The first call
        // compares against 0, so a transfer that has not moved any bytes yet counts as stalled.
        if (_bytesTransfered.get() == _lastTransferedByte.get()) {
            String delayMessage = DataTransferMessageCreator.createPausedMessage(_lastUpdate.get(), _reportInterval, _configuration.getTaskName(), _configuration.getTopicName());
            if (delayMessage != null) {
                Log.trace(delayMessage);
                _reportInterval = _reportInterval * 2;
            }
        }

        // Snapshot so that the next call can detect progress made since this one.
        _lastTransferedByte.set(_bytesTransfered.get());
    }

    /**
     * Inform reporter that data transfer has finished: see {@link #traceFinished()}.
     */
    @Override
    public void finishReporting() {
        traceFinished();
    }

    /**
     * Write log file trace and monitoring record.
     */
    @SneakyThrows
    public void traceFinished() {
        // The monitoring record is written whenever a sampling point is set, regardless of the
        // tracing-disabled flag. The record is completed when the try block closes the measure.
        PmonConstants.SamplingPoint samplingPoint = _configuration.getSamplingPoint();
        if (samplingPoint != null) {

            // Write monitoring info
            try (MonitoringSamplingPointAutoClosable measure = measureFrom(samplingPoint, _startTime)) {
                measure.setOperationSuffix(_configuration.getTopicName());
                measure.setExtraValue("Staging File Name", _configuration.getStagingFilename()); //$NON-NLS-1$
                measure.setSize(_bytesTransfered.get());
                _extraValues.forEach((key, value) -> measure.setExtraValue(key, value));
                measure.calculateExtraValue("Data Transfer Rate", PmonConstants.Unit.BANDWIDTH.toString(), new TransferRate()); //$NON-NLS-1$
            }
        }

        // Disabling tracing only suppresses the log line; monitoring has already been written
        // above.
        if (_configuration.isTracingDisabled()) {
            // No trace
            return;
        }

        // Write trace to log file
        String resultMessage = DataTransferMessageCreator.createFinishedMessage(_bytesTransfered.get(), _startTime, _configuration.getTaskName(), _configuration.getTopicName());
        Log.trace(resultMessage);
    }

    /**
     * Overridable hook for obtaining the measurement. By default it delegates to the Monitoring
     * facade.
     */
    protected MonitoringSamplingPointAutoClosable measureFrom(PmonConstants.SamplingPoint samplingPoint, long startTimestamp) {
        return Monitoring.measureFrom(samplingPoint, startTimestamp);
    }

    /**
     * @return the current status of data transfer that can be written into log output.
     */
    public String getIntermediateMessage() {
        // May return null, for example during the first second or while no bytes have been
        // transferred.
        return DataTransferMessageCreator.createStatusMessage(_bytesTransfered.get(), _startTime, _retryCount, _configuration.getTopicName());
    }

    public synchronized boolean isInitialized() {
        return _initialized;
    }
}
