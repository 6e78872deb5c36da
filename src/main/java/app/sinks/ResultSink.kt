package app.sinks

import kotlinx.coroutines.CompletableDeferred

/**
 * The deferred a Play services task completes (the coroutines bridge's await), under the names the
 * merged task listener uses: setResult completes it, setException fails it.
 */
typealias ResultSink<T> = CompletableDeferred<T>

fun <T> CompletableDeferred<T>.setResult(value: T) {
    complete(value)
}

fun <T> CompletableDeferred<T>.setException(exception: Exception) {
    completeExceptionally(exception)
}
