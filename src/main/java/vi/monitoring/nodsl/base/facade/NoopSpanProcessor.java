/*
 * Span processor with one shared instance; adaptToRawSpanProcessor returns null for every
 * requested type.
 */
package vi.monitoring.nodsl.base.facade;

import vi.tracing.nodsl.base.shared.ISpanProcessor;

public class NoopSpanProcessor implements ISpanProcessor {

    private static final NoopSpanProcessor INSTANCE = new NoopSpanProcessor();

    public static NoopSpanProcessor getInstance() {
        return INSTANCE;
    }

    public <T> T adaptToRawSpanProcessor(Class<T> type) {
        return null;
    }
}
