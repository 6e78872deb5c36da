package app.location

import kotlinx.coroutines.TimeoutCancellationException

/**
 * Stands in for the geo-truth SDK's timeout handlers: waiting for the last known fix simply gives
 * up when its time is over.
 */
object ActionCallback {
    /**
     * A shared value: every lookup gets the same handler.
     */
    val lastLocationHandler: (TimeoutCancellationException) -> Unit = TimeoutErrorFilter.IGNORE_TIMEOUT
}
