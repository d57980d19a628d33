package aquintos.log;

/**
 * Writes log lines to standard error.
 */
public final class Log {

    private Log() {
    }

    public static void trace(String message) {
        System.err.println(message);
    }

    public static void errorMessage(String message, String detail) {
        System.err.println("ERROR " + message + " " + detail); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
