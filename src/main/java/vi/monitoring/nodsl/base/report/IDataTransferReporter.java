package vi.monitoring.nodsl.base.report;

/**
 * Receives the progress of a data transfer.
 */
public interface IDataTransferReporter {

    void startReporting();

    void incrementCount();

    void incrementCount(long n);

    void finishReporting();
}
