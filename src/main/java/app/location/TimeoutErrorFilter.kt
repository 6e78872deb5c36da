/*
 * A Boolean predicate over throwables, with a shared filter that rejects every throwable and a
 * no-op timeout handler.
 */
package app.location

import kotlinx.coroutines.TimeoutCancellationException

internal fun interface TimeoutErrorFilter {

    operator fun invoke(throwable: Throwable): Boolean

    companion object {
        val NO_RETRY = TimeoutErrorFilter { false }
        val IGNORE_TIMEOUT: (TimeoutCancellationException) -> Unit = { }
    }
}
