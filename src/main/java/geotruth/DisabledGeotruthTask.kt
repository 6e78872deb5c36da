package geotruth

import app.coroutine.suspendSecondLambda
import de.pellatec.truth.TruthStateException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Turns the geo-truth SDK off (remote config "geotruth_disabled"): its engine wipes the location
 * data and settings it stored. Without an engine (no SDK config in this build) there is nothing to
 * wipe.
 */
class DisabledGeotruthTask(arity: Int, completion: Continuation<Any?>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // TruthStateException is swallowed so the task ends quietly; without an engine there is
        // nothing to wipe.
        try {
            suspendSecondLambda()
        } catch (e: TruthStateException) {
        }
    }
}
