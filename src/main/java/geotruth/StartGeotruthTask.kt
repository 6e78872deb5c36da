package geotruth

import app.coroutine.suspendFirstLambda
import de.pellatec.truth.TruthStateException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Starts the geo-truth SDK's work (remote config leaves it on): its engine refreshes its location
 * data. Without an engine (no SDK config in this build) there is nothing to start.
 */
class StartGeotruthTask(arity: Int, completion: Continuation<Any?>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // TruthStateException is swallowed so the task ends quietly; without an engine there is
        // nothing to start.
        try {
            suspendFirstLambda()
        } catch (e: TruthStateException) {
        }
    }
}
