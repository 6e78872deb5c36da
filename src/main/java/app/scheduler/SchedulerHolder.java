package app.scheduler;

/**
 * The store a TaskExecutor hands scheduled events to.
 */
public interface SchedulerHolder {
}
