/*
 * Registers an OpenTelemetry-backed ITracingApi and starts a real SDK span. It then checks that
 * the Tracing facade sees the span as current, carries its context to another thread through
 * runWithCurrentContext, writes it into a traceparent header and restores it from those headers.
 * After the API is unregistered, the facade answers with trace id "0" even while the same span is
 * current.
 */
package vi.monitoring.nodsl.base.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.osgi.framework.ServiceRegistration;

import io.opentelemetry.api.trace.Span;
import io.opentelemetry.context.Scope;
import io.opentelemetry.sdk.trace.SdkTracerProvider;
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor;
import io.opentelemetry.sdk.trace.export.SpanExporter;
import vi.tracing.nodsl.base.shared.ITracingApi;
import vi.tracing.nodsl.base.shared.ITracingContext;
import vi.monitoring.nodsl.stubs.OpenTelemetryTracingApi;

/**
 * The Tracing facade over a registered tracing API, and after its removal.
 */
class TracingTest {

    @Test
    void tracingDelegatesToTheRegisteredApiUntilItIsRemoved() throws Exception {
        // Without a span processor the SDK makes no valid spans.
        SdkTracerProvider provider = SdkTracerProvider.builder().addSpanProcessor(SimpleSpanProcessor.create(SpanExporter.composite())).build();
        ServiceRegistration<ITracingApi> registration = Host.context().registerService(ITracingApi.class,
                new OpenTelemetryTracingApi(provider), null);
        Span span = provider.get("test").spanBuilder("transfer").startSpan();
        String traceId = span.getSpanContext().getTraceId();
        Map<String, String> headers = new HashMap<>();
        AtomicReference<String> seenOnOtherThread = new AtomicReference<>();
        Runnable task;

        try (Scope scope = span.makeCurrent()) {
            assertEquals(traceId, Tracing.getCurrentSpan().getTraceId());
            assertEquals(span.getSpanContext().getSpanId(), Tracing.getCurrentSpan().getSpanId());
            // The task captures the context that is current now, inside the scope. It runs later,
            // on a new thread, after the scope has closed.
            task = Tracing.runWithCurrentContext(() -> seenOnOtherThread.set(Span.current().getSpanContext().getTraceId()));
            // Map::put matches the Setter shape of carrier, key and value.
            Tracing.traceContextPropagator().injectCurrentContext(headers, Map::put);
        }
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
        // Equal trace ids show that the captured context was in force on the other thread.
        assertEquals(traceId, seenOnOtherThread.get());
        // The W3C traceparent header carries the trace id. The headers are printed if the check
        // fails.
        assertTrue(headers.get("traceparent").contains(traceId), headers.toString());

        // Map::get matches the Getter shape. Closing the result brings back the context that was
        // current before.
        try (ITracingContext restored = Tracing.traceContextPropagator().setAsCurrentContext(headers, Map::get).restoreCurrentContext()) {
            assertEquals(traceId, Tracing.getCurrentSpan().getTraceId());
        }

        registration.unregister();
        try (Scope scope = span.makeCurrent()) {
            // The span is current in OpenTelemetry's own context, but the facade no longer
            // delegates to the API.
            assertEquals("0", Tracing.getCurrentSpan().getTraceId());
        }
    }
}
