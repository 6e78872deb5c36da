package geotruth

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import tracking.LocationTracker

/**
 * Starts the Geotruth location SDK (remote config leaves it on): the home screen's tracker then
 * runs while the screen is in front.
 */
class StartGeotruthTask(arity: Int, completion: Continuation<Any?>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        LocationTracker.enabled = true
    }
}
