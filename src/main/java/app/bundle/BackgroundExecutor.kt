package app.bundle

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object BackgroundExecutor {
    /**
     * At most four tasks run at once; further tasks queue.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(4)

    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
