/*
 * A read-only view of a span's attributes, read by key as strings, booleans, longs or doubles,
 * each singly or as a list. It also gives the span's start and end timestamps, its duration in a
 * chosen unit and its parent span id.
 */
package vi.tracing.nodsl.base.shared;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface IImmutableSpanAttributes {

    String getStringValue(String key);

    List<String> getStringListValue(String key);

    boolean hasLongValue(String key);

    boolean getBooleanValue(String key);

    List<Boolean> getBooleanListValue(String key);

    long getLongValue(String key);

    List<Long> getLongListValue(String key);

    double getDoubleValue(String key);

    List<Double> getDoubleListValue(String key);

    long getStartTimestamp();

    long getDuration(TimeUnit unit);

    long getEndTimestamp();

    String getParentSpanId();
}
