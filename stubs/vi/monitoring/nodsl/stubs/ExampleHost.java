/*
 * Stand-in for the application that loads this bundle: it starts Felix through Atomos with the
 * bundle from target/classes, registers the stand-ins of stubs/, then, as a client bundle would,
 * reads the file named on the command line through ReportingInputStream and tracks one event.
 * The stand-ins print what they record; the finish line goes to standard error.
 */
package vi.monitoring.nodsl.stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.launch.Framework;

import io.opentelemetry.sdk.trace.SdkTracerProvider;
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor;
import io.opentelemetry.sdk.trace.export.SpanExporter;
import vi.monitoring.nodsl.base.IActivePartMonitor;
import vi.monitoring.nodsl.base.ICurrentSelectionMonitor;
import vi.monitoring.nodsl.base.MonitoringEvent;
import vi.monitoring.nodsl.base.facade.Monitoring;
import vi.monitoring.nodsl.base.facade.report.DataTransferReporterLogic;
import vi.monitoring.nodsl.base.facade.report.ReportingInputStream;
import vi.monitoring.nodsl.base.internal.IMonitoringManager;
import vi.monitoring.nodsl.base.pmon.PmonConstants.SamplingPoint;
import vi.tracing.nodsl.base.shared.ITracingApi;

public class ExampleHost {

    private enum Point implements SamplingPoint {
        FILE_TRANSFER
    }

    /**
     * Starts Felix through Atomos, and in it only the bundle built in target/classes: the other
     * class path entries are installed, not started.
     */
    public static Framework startFramework() throws BundleException {
        Framework framework = Atomos.newAtomos().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, "target/felix-cache", //$NON-NLS-1$
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT, Atomos.ATOMOS_CONTENT_START, "false")); //$NON-NLS-1$
        framework.start();
        FrameworkUtil.getBundle(Monitoring.class).start();
        return framework;
    }

    public static void main(String[] args) throws Exception {
        Framework framework = startFramework();
        BundleContext context = framework.getBundleContext();
        Path file = Path.of(args[0]);
        context.registerService(IMonitoringManager.class, new StubMonitoringManager(), null);
        context.registerService(IActivePartMonitor.class, new StubActivePartMonitor("Explorer"), null);
        context.registerService(ICurrentSelectionMonitor.class, new StubCurrentSelectionMonitor(file.toString()), null);
        SdkTracerProvider tracerProvider = SdkTracerProvider.builder().addSpanProcessor(SimpleSpanProcessor.create(SpanExporter.composite())).build();
        context.registerService(ITracingApi.class, new OpenTelemetryTracingApi(tracerProvider), null);

        DataTransferReporterLogic reporter = new DataTransferReporterLogic("Read");
        reporter.setSamplingPoint(Point.FILE_TRANSFER);
        reporter.setTopicName("example");
        reporter.setStagingFilename(file.getFileName().toString());
        try (InputStream stream = new ReportingInputStream(Files.newInputStream(file), reporter)) {
            stream.transferTo(OutputStream.nullOutputStream());
        }
        Monitoring.trackForActivePart(new MonitoringEvent("file read"));

        framework.stop();
        framework.waitForStop(0);
    }
}
