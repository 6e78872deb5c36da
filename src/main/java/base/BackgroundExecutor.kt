package base

import java.util.concurrent.ScheduledExecutorService

/**
 * The shared background pool (app.bundle.BackgroundExecutor) under the name these callers use;
 * init and prepare start it again when it has been shut down.
 */
object BackgroundExecutor {
    @JvmStatic
    fun execute(task: Runnable) = app.bundle.BackgroundExecutor.execute(task)

    @JvmStatic
    fun init() = app.bundle.BackgroundExecutor.ensureStarted()

    var executor: ScheduledExecutorService
        get() = app.bundle.BackgroundExecutor.executor
        set(value) {
            app.bundle.BackgroundExecutor.executor = value
        }
}
