package vi.monitoring.nodsl.base.facade;

import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.launch.Framework;

import vi.monitoring.nodsl.base.pmon.PmonConstants.SamplingPoint;

/**
 * Starts Felix through Atomos once per JVM, and in it the bundle built in target/classes, so that
 * the facade classes load from a started bundle.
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
                    Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT, Atomos.ATOMOS_CONTENT_START, "false")); //$NON-NLS-1$
            framework.start();
            // Only this bundle: the other class path entries are installed, not started.
            FrameworkUtil.getBundle(Monitoring.class).start();
        }
        return framework.getBundleContext();
    }
}
