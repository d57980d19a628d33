/*
 * Stand-in for the tracing API service that the application loading this bundle registers. It
 * hands the work on to OpenTelemetry: spans and contexts are OpenTelemetry's, the propagator is
 * its W3C trace-context propagator, the clock is the SDK clock.
 */
package vi.monitoring.nodsl.stubs;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.propagation.W3CTraceContextPropagator;
import io.opentelemetry.context.Context;
import io.opentelemetry.context.Scope;
import io.opentelemetry.context.propagation.TextMapGetter;
import io.opentelemetry.sdk.common.Clock;
import io.opentelemetry.sdk.trace.ReadableSpan;
import io.opentelemetry.sdk.trace.SdkTracerProvider;
import io.opentelemetry.sdk.trace.data.SpanData;
import vi.tracing.nodsl.base.shared.IClock;
import vi.tracing.nodsl.base.shared.IContext;
import vi.tracing.nodsl.base.shared.IImmutableSpanAttributes;
import vi.tracing.nodsl.base.shared.ILocalSpanDataStorage;
import vi.tracing.nodsl.base.shared.ISpan;
import vi.tracing.nodsl.base.shared.ITraceContextPropagator;
import vi.tracing.nodsl.base.shared.ITracingApi;
import vi.tracing.nodsl.base.shared.ITracingContext;
import vi.tracing.nodsl.base.shared.ITracingContextBuilder;

/**
 * Every context and span it returns wraps the OpenTelemetry object taken from Context.current(),
 * Context.root() or Span.current() at the moment of the call. Making a context current, whether
 * directly, through attachTo or through a propagator builder, opens an OpenTelemetry scope, and
 * the returned ITracingContext closes that scope, so these should be closed in the reverse order
 * they were opened. setAsCurrentContext extracts nothing until its builder is invoked, and it then
 * reads the W3C fields through the given getter. forceFlush blocks for at most the timeout on the
 * provider passed to the constructor.
 */
public class OpenTelemetryTracingApi implements ITracingApi {

    private final SdkTracerProvider _tracerProvider;

    public OpenTelemetryTracingApi(SdkTracerProvider tracerProvider) {
        _tracerProvider = tracerProvider;
    }

    private static ITracingContext makeCurrent(Context context) {
        Scope scope = context.makeCurrent();
        return scope::close;
    }

    @Override
    public ISpan getCurrentSpan() {
        return new OpenTelemetrySpan(Span.current());
    }

    @Override
    public ISpan getInvalidSpan() {
        return new OpenTelemetrySpan(Span.getInvalid());
    }

    @Override
    public Runnable runWithCurrentContext(Runnable runnable) {
        return Context.current().wrap(runnable);
    }

    @Override
    public <C> Callable<C> runWithCurrentContext(Callable<C> callable) {
        return Context.current().wrap(callable);
    }

    @Override
    public Executor currentContextExecutor(Executor e) {
        return Context.current().wrap(e);
    }

    @Override
    public ExecutorService currentContextExecutor(ExecutorService e) {
        return Context.current().wrap(e);
    }

    @Override
    public ScheduledExecutorService currentContextScheduledExecutorService(ScheduledExecutorService executorService) {
        return Context.current().wrap(executorService);
    }

    @Override
    public ITraceContextPropagator traceContextPropagator() {
        return new ITraceContextPropagator() {
            public <C> void injectCurrentContext(C injectionTarget, Setter<C> setter) {
                W3CTraceContextPropagator.getInstance().inject(Context.current(), injectionTarget, setter::set);
            }

            public <C> ITracingContextBuilder setAsCurrentContext(C extractionSource, Getter<C> getter) {
                TextMapGetter<C> textMapGetter = new TextMapGetter<C>() {
                    public Iterable<String> keys(C carrier) {
                        return W3CTraceContextPropagator.getInstance().fields();
                    }

                    public String get(C carrier, String key) {
                        return getter.get(carrier, key);
                    }
                };
                return () -> makeCurrent(W3CTraceContextPropagator.getInstance().extract(Context.current(), extractionSource, textMapGetter));
            }
        };
    }

    @Override
    public IContext getCurrentContext() {
        return new OpenTelemetryContext(Context.current());
    }

    @Override
    public IContext getDefaultContext() {
        return new OpenTelemetryContext(Context.root());
    }

    @Override
    public void forceFlush(Duration timeout) {
        _tracerProvider.forceFlush().join(timeout.toMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public ILocalSpanDataStorage getLocalSpanDataStorage() {
        return ILocalSpanDataStorage.NOOP;
    }

    @Override
    public IClock getCurrentClock() {
        return Clock.getDefault()::now;
    }

    private static final class OpenTelemetryContext implements IContext {
        private final Context _context;

        private OpenTelemetryContext(Context context) {
            _context = context;
        }

        public <T> T adaptToRawContext(Class<T> type) {
            return type.isInstance(_context) ? type.cast(_context) : null;
        }

        public <T> Callable<T> wrap(Callable<T> callable) {
            return _context.wrap(callable);
        }

        public Runnable wrap(Runnable runnable) {
            return _context.wrap(runnable);
        }

        public ITracingContext makeCurrent() {
            return OpenTelemetryTracingApi.makeCurrent(_context);
        }
    }

    private static final class OpenTelemetrySpan implements ISpan {
        private final Span _span;

        private OpenTelemetrySpan(Span span) {
            _span = span;
        }

        public ITracingContextBuilder attachTo() {
            return () -> makeCurrent(Context.current().with(_span));
        }

        public IImmutableSpanAttributes getImmutableSpanAttributes() {
            return new SpanDataAttributes(((ReadableSpan) _span).toSpanData());
        }

        public <T> T adaptToRawSpan(Class<T> spanInterface) {
            return spanInterface.isInstance(_span) ? spanInterface.cast(_span) : null;
        }

        public String getName() {
            return _span instanceof ReadableSpan ? ((ReadableSpan) _span).getName() : null;
        }

        public String getSpanId() {
            return _span.getSpanContext().getSpanId();
        }

        public String getTraceId() {
            return _span.getSpanContext().getTraceId();
        }
    }

    /**
     * The attributes and times of an SDK span's data; a missing value answers as null, an empty
     * list, false or 0.
     */
    private static final class SpanDataAttributes implements IImmutableSpanAttributes {
        private final SpanData _data;

        private SpanDataAttributes(SpanData data) {
            _data = data;
        }

        private <T> T value(AttributeKey<T> key, T missing) {
            T value = _data.getAttributes().get(key);
            return value != null ? value : missing;
        }

        public String getStringValue(String key) {
            return value(AttributeKey.stringKey(key), null);
        }

        public List<String> getStringListValue(String key) {
            return value(AttributeKey.stringArrayKey(key), Collections.emptyList());
        }

        public boolean hasLongValue(String key) {
            return _data.getAttributes().get(AttributeKey.longKey(key)) != null;
        }

        public boolean getBooleanValue(String key) {
            return value(AttributeKey.booleanKey(key), false);
        }

        public List<Boolean> getBooleanListValue(String key) {
            return value(AttributeKey.booleanArrayKey(key), Collections.emptyList());
        }

        public long getLongValue(String key) {
            return value(AttributeKey.longKey(key), 0L);
        }

        public List<Long> getLongListValue(String key) {
            return value(AttributeKey.longArrayKey(key), Collections.emptyList());
        }

        public double getDoubleValue(String key) {
            return value(AttributeKey.doubleKey(key), 0.0);
        }

        public List<Double> getDoubleListValue(String key) {
            return value(AttributeKey.doubleArrayKey(key), Collections.emptyList());
        }

        public long getStartTimestamp() {
            return _data.getStartEpochNanos();
        }

        public long getDuration(TimeUnit unit) {
            return unit.convert(_data.getEndEpochNanos() - _data.getStartEpochNanos(), TimeUnit.NANOSECONDS);
        }

        public long getEndTimestamp() {
            return _data.getEndEpochNanos();
        }

        public String getParentSpanId() {
            return _data.getParentSpanId();
        }
    }
}
