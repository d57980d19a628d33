/*
 * Loads the package's messages bundle once, when the class is initialised, and formats its texts
 * with MessageFormat.
 */
package vi.monitoring.nodsl.base.facade.report;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of messages.properties in this package.
 */
public final class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("vi.monitoring.nodsl.base.facade.report.messages"); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key, Object... args) {
        // A missing key throws MissingResourceException. The args fill the placeholders {0}, {1}
        // and so on, in order.
        return MessageFormat.format(RESOURCE_BUNDLE.getString(key), args);
    }
}
