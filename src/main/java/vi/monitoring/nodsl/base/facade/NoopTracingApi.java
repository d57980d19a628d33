/*
 * Tracing API in which every call does one of three things: it passes its argument back unchanged,
 * returns a shared object from this package that does nothing, or does nothing at all. Nothing is
 * recorded, and no context is captured for other threads. The class is package-private, and its
 * single instance is reached through getInstance().
 */
package vi.monitoring.nodsl.base.facade;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import vi.tracing.nodsl.base.shared.IClock;
import vi.tracing.nodsl.base.shared.IContext;
import vi.tracing.nodsl.base.shared.IDeltaCounter;
import vi.tracing.nodsl.base.shared.ILocalSpanDataStorage;
import vi.tracing.nodsl.base.shared.ISpan;
import vi.tracing.nodsl.base.shared.ISpanProcessor;
import vi.tracing.nodsl.base.shared.ITraceContextPropagator;
import vi.tracing.nodsl.base.shared.ITraceThresholdRegistry;
import vi.tracing.nodsl.base.shared.ITracingApi;
import vi.tracing.nodsl.base.shared.Threshold;
import vi.tracing.nodsl.base.shared.TraceThresholdRegistryUseCase;

class NoopTracingApi implements ITracingApi {

    private final static NoopTracingApi INSTANCE = new NoopTracingApi();

    private NoopTracingApi() {
    }

    public static ITracingApi getInstance() {
        return INSTANCE;
    }

    @Override
    public ISpan getCurrentSpan() {
        // The current span and the invalid span are the same object, so the current span always
        // compares equal to the invalid one.
        return NoopSpan.getInstance();
    }

    @Override
    public ISpan getInvalidSpan() {
        return NoopSpan.getInstance();
    }

    @Override
    public Runnable runWithCurrentContext(Runnable runnable) {
        // Both overloads return the task as given; no context is captured.
        return runnable;
    }

    @Override
    public <C> Callable<C> runWithCurrentContext(Callable<C> callable) {
        return callable;
    }

    @Override
    public Executor currentContextExecutor(Executor e) {
        // Executors are returned as given, not decorated.
        return e;
    }

    @Override
    public ExecutorService currentContextExecutor(ExecutorService e) {
        return e;
    }

    @Override
    public ScheduledExecutorService currentContextScheduledExecutorService(ScheduledExecutorService executorService) {
        return executorService;
    }

    @Override
    public ITraceContextPropagator traceContextPropagator() {
        return NoopTraceContextPropagator.getInstance();
    }

    /**
     * The delegate and the use case are ignored; the delegate is dropped rather than wrapped.
     */
    public ISpanProcessor createThresholdFilter(ISpanProcessor delegate, TraceThresholdRegistryUseCase usecase) {
        return NoopSpanProcessor.getInstance();
    }

    public ITraceThresholdRegistry getThresholdRegistry(TraceThresholdRegistryUseCase usecase) {
        // The use case is ignored, so every use case shares one registry.
        return NoopTraceThresholdRegistry.getInstance();
    }

    @Override
    public IContext getCurrentContext() {
        return NoopContext.instance();
    }

    @Override
    public IContext getDefaultContext() {
        return NoopContext.instance();
    }

    public IDeltaCounter getOrCreateCounter(String key) {
        // The key is ignored, and each call creates a new counter, so two calls with the same key
        // give different objects.
        return new NoopDeltaCounter();
    }

    @Override
    public void forceFlush(Duration timeout) {
    }

    @Override
    public ILocalSpanDataStorage getLocalSpanDataStorage() {
        return ILocalSpanDataStorage.NOOP;
    }

    /**
     * The span and threshold are ignored, the same as in NoopTraceThresholdRegistry.
     */
    public void setTraceThreshold(ISpan currentSpan, Threshold traceThreshold) {

    }

    @Override
    public IClock getCurrentClock() {
        return NoopClock.INSTANCE;
    }

    /**
     * Adding and removing processors have no effect; getSpanProcessor still returns the shared
     * no-op processor.
     */
    public void addSpanProcessor(ISpanProcessor processor) {
    }

    public void removeSpanProcessor(ISpanProcessor processor) {
    }

    /**
     * Returns null for every target type.
     */
    public <T> T adapt(Class<T> classToAdaptTo) {
        return null;
    }

    public ISpanProcessor getSpanProcessor() {
        return NoopSpanProcessor.getInstance();
    }
}
