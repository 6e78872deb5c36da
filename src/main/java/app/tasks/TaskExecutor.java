/*
 * Holds the executor, task queue, clock, work scheduler and scheduler store given to it. The
 * constructor only assigns these fields and starts nothing.
 */
package app.tasks;

import app.ui.DebugFragment;

import app.backend.TaskQueue;

import app.time.Clock;

import app.scheduling.WorkScheduler;

import app.scheduler.SchedulerHolder;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TaskExecutor implements TaskRunner {

    /**
     * Named after DebugFragment rather than this class, so its records appear under that logger
     * name.
     */
    public static final Logger logger = Logger.getLogger(DebugFragment.class.getName());

    public final Executor executor;
    public final Clock clock;
    public final TaskQueue taskQueue;
    public final WorkScheduler scheduler;
    public final SchedulerHolder store;

    public TaskExecutor(
            Executor executor,
            TaskQueue taskQueue,
            Clock clock,
            WorkScheduler scheduler,
            SchedulerHolder store) {
        this.executor = executor;
        this.taskQueue = taskQueue;
        this.clock = clock;
        this.scheduler = scheduler;
        this.store = store;
    }
}
