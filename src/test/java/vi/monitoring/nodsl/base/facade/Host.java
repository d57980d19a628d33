package vi.monitoring.nodsl.base.facade;

import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

import vi.monitoring.nodsl.base.pmon.PmonConstants.SamplingPoint;

/**
 * Starts Felix through Atomos once per JVM, so that the facade classes load from the started
 * bundle built in target/classes.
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
            framework = Atomos.newAtomos().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, "target/felix-cache", //$NON-NLS-1$
                    Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
            framework.start();
        }
        return framework.getBundleContext();
    }
}
