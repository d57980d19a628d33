/*
 * Span with a fixed identity: its name is "Noop Span" and both its trace id and span id are "0".
 * Its attributes view answers every lookup with null, false, 0 or an empty list. attachTo returns
 * the shared NoopTracingContextBuilder, whose restored context closes without effect.
 * NoopTracingApi returns this one instance as both the current and the invalid span.
 */
package vi.monitoring.nodsl.base.facade;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vi.tracing.nodsl.base.shared.IImmutableSpanAttributes;
import vi.tracing.nodsl.base.shared.ISpan;
import vi.tracing.nodsl.base.shared.ITracingContextBuilder;

public class NoopSpan implements ISpan {

    private static final String NULL_TRACE_ID = "0";
    /**
     * Also returned as the parent span id, so this span names itself as its parent.
     */
    private static final String NULL_SPAN_ID = "0";
    private static final ISpan INSTANCE = new NoopSpan();

    private NoopSpan() {
    }

    public static ISpan getInstance() {
        return INSTANCE;
    }

    public ITracingContextBuilder attachTo() {
        return NoopTracingContextBuilder.getInstance();
    }

    public IImmutableSpanAttributes getImmutableSpanAttributes() {
        return NoopImmutableSpanAttributes.ATTRIBUTES_INSTANCE;
    }

    /**
     * Attributes view that ignores every key. The list getters return Collections.emptyList(),
     * which is immutable, so callers cannot add to it.
     */
    private static final class NoopImmutableSpanAttributes implements IImmutableSpanAttributes {

        private final static IImmutableSpanAttributes ATTRIBUTES_INSTANCE = new NoopImmutableSpanAttributes();

        public String getStringValue(String key) {
            return null;
        }

        public List<String> getStringListValue(String key) {
            return Collections.emptyList();
        }

        /**
         * Reports no long value for any key, which agrees with getLongValue returning 0.
         */
        public boolean hasLongValue(String key) {
            return false;
        }

        public boolean getBooleanValue(String key) {
            return false;
        }

        public List<Boolean> getBooleanListValue(String key) {
            return Collections.emptyList();
        }

        public long getLongValue(String key) {
            return 0;
        }

        public List<Long> getLongListValue(String key) {
            return Collections.emptyList();
        }

        public double getDoubleValue(String key) {
            return 0;
        }

        public List<Double> getDoubleListValue(String key) {
            return Collections.emptyList();
        }

        public long getStartTimestamp() {
            return 0;
        }

        /**
         * The unit is ignored; 0 is the same in every unit.
         */
        public long getDuration(TimeUnit unit) {
            return 0;
        }

        public long getEndTimestamp() {
            return 0;
        }

        public String getParentSpanId() {
            return NULL_SPAN_ID;
        }
    }

    /**
     * No raw span exists behind this one, so every interface adapts to null.
     */
    public <T> T adaptToRawSpan(Class<T> spanInterface) {
        return null;
    }

    public String getName() {
        return "Noop Span";
    }

    public String getSpanId() {
        return NULL_SPAN_ID;
    }

    public String getTraceId() {
        return NULL_TRACE_ID;
    }
}
