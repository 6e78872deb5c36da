package kotlinx.coroutines.tasks

import app.util.awaitTaskResult
import com.google.android.gms.tasks.Task

/**
 * Stands in for kotlinx-coroutines-play-services' await (that artifact needs Play services Tasks,
 * which are stand-ins here): the task's result, suspending until it is complete.
 * Kept: await is that library's own API name, which the location code calls.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> Task<T>.await(): T = awaitTaskResult(null) as T
