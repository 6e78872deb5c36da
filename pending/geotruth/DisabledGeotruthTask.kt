package geotruth

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import tracking.LocationTracker

/**
 * Keeps the Geotruth location SDK off (remote config "geotruth_disabled"): the tracker stays
 * paused.
 */
class DisabledGeotruthTask(arity: Int, completion: Continuation<Any?>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        LocationTracker.enabled = false
    }
}
