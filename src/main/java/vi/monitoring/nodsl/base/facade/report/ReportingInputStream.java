/*
 * Wraps an input stream and counts every byte read on a data transfer reporter: the constructor
 * starts reporting and close finishes it. Each read delegates to the wrapped stream, and only
 * non-negative results are counted, so end of stream (-1) adds nothing.
 */
package vi.monitoring.nodsl.base.facade.report;

import aquintos.log.Log;

import java.io.IOException;
import java.io.InputStream;

import vi.monitoring.nodsl.base.report.IDataTransferReporter;

public class ReportingInputStream extends InputStream {

    private InputStream _stream;

    private IDataTransferReporter _dataTransferReporter;

    public ReportingInputStream(InputStream in, IDataTransferReporter dataTransferReporter) {
        super();
        _stream = in;
        _dataTransferReporter = dataTransferReporter;
        // The shown reporter logic throws IllegalStateException on counts made before
        // startReporting, so starting here lets the reads below count safely.
        _dataTransferReporter.startReporting();
    }

    @Override
    public int read() throws IOException {
        int read = _stream.read();
        if (read != -1) {
            _dataTransferReporter.incrementCount();
        }
        return read;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = _stream.read(b, off, len);
        // A zero-length read passes and adds 0.
        if (read > -1) {
            _dataTransferReporter.incrementCount(read);
        }
        return read;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int read = _stream.read(b);
        if (read > -1) {
            _dataTransferReporter.incrementCount(read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        try {
            if (_stream != null) {
                _stream.close();
            }
        } catch (IOException e) {
            // The content has already been read, so a failure on close is only logged.
            _stream = null;
            Log.errorMessage("Failed to close stream that was reading a file from staging. The exception will be ignored because we have already read the content at this point.", e.getMessage());
        } finally {
            // Runs whether or not closing the wrapped stream failed, so every close call reports
            // the finish.
            _dataTransferReporter.finishReporting();
        }
    }
}
