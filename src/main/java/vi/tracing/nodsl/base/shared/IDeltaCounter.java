/*
 * Declares a counter whose increment takes a map of labels.
 */
package vi.tracing.nodsl.base.shared;

import java.util.Map;

public interface IDeltaCounter {

    void increment(Map<String, Object> labels);
}
