package app.location

import android.location.Location
import kotlinx.coroutines.channels.ProducerScope

/**
 * Forwards fetched Locations (kind 0) or lists of Locations (any other kind)
 * to a given [ProducerScope].
 */
internal class ResultForwarder(
    private val kind: Int,
    private val listener: ProducerScope<*>,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(location: Any?) {
        when (kind) {
            // trySend never suspends the callback; when the channel is full or closed, its failure
            // result is ignored.
            0 -> (listener as ProducerScope<Location>).trySend(location as Location)
            else -> (listener as ProducerScope<List<*>>).trySend(location as List<*>)
        }
    }
}
