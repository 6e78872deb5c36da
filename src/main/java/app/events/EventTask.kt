package app.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The job of one tap: it stays active for [HOLD_MILLIS], during which further taps on the same
 * buttons are ignored.
 */
class EventTask(holder: MarkerFactory) : suspend (CoroutineScope) -> Unit {

    /**
     * The hold is this suspension only, so cancelling the scope ends it early.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        delay(HOLD_MILLIS)
    }

    companion object {
        const val HOLD_MILLIS = 500L
    }
}
