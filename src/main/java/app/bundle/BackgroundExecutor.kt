package app.bundle

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object BackgroundExecutor {
    /**
     * At most four tasks run at once; further tasks queue. Replaced by a new pool when a shut
     * down one is started again.
     */
    @JvmField
    var executor: ScheduledExecutorService = Executors.newScheduledThreadPool(4)

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }

    /**
     * Makes a new pool when the current one has been shut down (the home screen shuts it down
     * when it is destroyed).
     */
    @JvmStatic
    fun ensureStarted() {
        if (executor.isShutdown) {
            executor = Executors.newScheduledThreadPool(4)
        }
    }
}
