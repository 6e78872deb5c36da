package app.coroutine

import de.pellatec.truth.TruthStateException
import app.location.GeoTruthManager

public suspend fun suspendSecondLambda() {
    // Throws TruthStateException when no GeoTruthManager instance is set.
    val manager = GeoTruthManager.instance ?: throw TruthStateException()
    manager.reset()
}
