package vi.monitoring.nodsl.base.facade;

import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;

import vi.monitoring.nodsl.base.pmon.PmonConstants.SamplingPoint;
import vi.monitoring.nodsl.stubs.ExampleHost;

/**
 * Starts the framework with this bundle once per JVM, before any facade class is initialised.
 */
public final class Host {

    public enum Point implements SamplingPoint {
        UPLOAD
    }

    private static Framework framework;

    private Host() {
    }

    public static synchronized BundleContext context() throws BundleException {
        if (framework == null) {
            framework = ExampleHost.startFramework();
        }
        return framework.getBundleContext();
    }
}
