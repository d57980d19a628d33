/*
 * Declares one call that runs deferred data log tasks on demand.
 */
package vi.monitoring.nodsl.base;

public interface IDeferredMonitoring {

    void executeDeferredDataLogOnDemandTasks();
}
