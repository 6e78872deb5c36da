package kotlinx.coroutines.tasks

import app.util.awaitTaskResult
import com.google.android.gms.tasks.Task

/**
 * Stands in for kotlinx-coroutines-play-services' await (that artifact needs Play services Tasks,
 * which are stand-ins here): the task's result, suspending until it is complete.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> Task<T>.await(): T = awaitTaskResult(null) as T
