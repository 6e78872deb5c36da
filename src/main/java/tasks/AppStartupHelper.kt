package tasks

import android.location.Location
import app.util.awaitTaskResult
import app.util.awaitWithTimeout
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.TimeoutCancellationException

/**
 * The app settings and start-up helpers of app.util (AppStartupHelper.kt) under the name these
 * callers use.
 */
object AppStartupHelper {
    /**
     * The task's result once it completes; cancelling the waiting coroutine calls onCancel.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> awaitOrCancel(task: Task<*>, onCancel: () -> Unit): T = task.awaitTaskResult(onCancel) as T

    /**
     * The location a task gives within timeMillis; when the time is over, onTimeout is told and
     * the answer is null.
     */
    suspend fun awaitWithLimit(
        task: Task<*>,
        timeMillis: Long,
        onTimeout: (TimeoutCancellationException) -> Unit
    ): Location? = task.awaitWithTimeout(timeMillis, onTimeout) as Location?
}
