package tasks

import app.util.awaitTaskResult
import com.google.android.gms.tasks.Task

/**
 * The app settings and start-up helpers of app.util (AppStartupHelper.kt) under the name these
 * callers use.
 */
object AppStartupHelper {
    /**
     * The task's result once it completes; cancelling the waiting coroutine calls onCancel.
     */
    suspend fun awaitOrCancel(task: Task<*>, onCancel: () -> Unit): Any? = task.awaitTaskResult(onCancel)
}
