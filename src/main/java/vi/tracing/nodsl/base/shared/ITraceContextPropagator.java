package vi.tracing.nodsl.base.shared;

/**
 * Writes the current trace context into a carrier (the headers of a message, say) and restores it
 * from one.
 */
public interface ITraceContextPropagator {

    <C> void injectCurrentContext(C injectionTarget, Setter<C> setter);

    <C> ITracingContextBuilder setAsCurrentContext(C extractionSource, Getter<C> getter);

    interface Setter<C> {
        void set(C carrier, String key, String value);
    }

    interface Getter<C> {
        /**
         * @return the value of key in the carrier, or null.
         */
        String get(C carrier, String key);
    }
}
