package vi.monitoring.nodsl.base.facade.report;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

/**
 * Builds log messages for transfers. Sizes use 1024-based units and integer division, so values
 * are truncated.
 */
public class DataTransferMessageCreator {

    private static final String RESPONSE = "Response";

    /**
     * @return Progress message once the download/upload has started.
     */
    public static String createStatusMessage(long bytesTransfered, long startTime, Integer retries, String topicName) {

        // Truncated to whole seconds, so a transfer shorter than one second gives 0 and no
        // message.
        long timePassed = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime);

        if (bytesTransfered > 0 && timePassed > 0) {
            // Example: 3,670,016 bytes gives 3 MB; over 2 seconds that averages 1 MB per second.
            long transferedMB = bytesTransfered /1024/1024;
            long averageTransferedMBPerSecond = transferedMB / timePassed;

            return Messages.getString("DataTransferMessageCreator.message.text", transferedMB, averageTransferedMBPerSecond, retries, topicName);  //$NON-NLS-1$
        } else {
            // Null means there is nothing to report yet, and callers must handle it.
            return null;
        }

    }


    /**
     * @return The final message after download/upload is finished.
     */
    public static String createFinishedMessage(long bytesTransfered, long startTime, String taskName, String topicName) {
        String topicNameInMessage;
        if (topicName != null) {
            topicNameInMessage = topicName;
        } else {
            topicNameInMessage = RESPONSE;
        }

        String timeInfo;
        long timePassedInMillies = System.currentTimeMillis() - startTime;
        // Example: 850 ms gives "850 ms", and 2500 ms gives "2 seconds".
        if (timePassedInMillies < 1000) {
            timeInfo = timePassedInMillies + " ms"; //$NON-NLS-1$
        } else {
            long timePassedInSeconds = TimeUnit.MILLISECONDS.toSeconds(timePassedInMillies);
            timeInfo = timePassedInSeconds + " seconds"; //$NON-NLS-1$
        }

        String transferedInfo;
        int kilo = 1024;
        // The comparisons are strict: exactly 1024 bytes gives "1024 Bytes", and exactly 1,048,576
        // bytes gives "1024 KB".
        if (bytesTransfered > (kilo * kilo)) {
            transferedInfo = (bytesTransfered / kilo/ kilo) + " MB"; //$NON-NLS-1$
        } else if (bytesTransfered > kilo) {
            transferedInfo = (bytesTransfered / kilo) + " KB"; //$NON-NLS-1$
        } else {
            transferedInfo = bytesTransfered + " Bytes"; //$NON-NLS-1$
        }

        return MessageFormat.format("{0} {1} {2} took {3}", taskName, topicNameInMessage, transferedInfo, timeInfo); //$NON-NLS-1$
    }

    /**
     *
     * @param lastUpdate timestamp when the last data transfer event took place.
     * @param reportInterval maximum delay that is allowed by the calling worker task.
     * @param taskName the task name of the calling worker task.
     * @return a message if the max delay has been exceeded.
     */
    public static String createPausedMessage(long lastUpdate, long reportInterval, String taskName, String topicName) {
        long timeElapsedSinceLastUpdate = System.currentTimeMillis() - lastUpdate;
        if (timeElapsedSinceLastUpdate > reportInterval) {
            // The message states the threshold, not the actual time elapsed since the last update.
            return MessageFormat.format("Pause on staging-{0} since {1} seconds for message with topic {2}", taskName, TimeUnit.MILLISECONDS.toSeconds(reportInterval),topicName); //$NON-NLS-1$
        }

        return null;
    }


}
