package app.scheduling;

/**
 * Schedules deferred transport work.
 */
public interface WorkScheduler {
}
