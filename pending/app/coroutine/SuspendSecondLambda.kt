package app.coroutine

import de.pellatec.truth.a2_2
import app.location.GeoTruthManager

public suspend fun suspendSecondLambda() {
    // Throws a2_2 when no GeoTruthManager instance is set.
    val manager = GeoTruthManager.instance ?: throw a2_2()
    manager.reset()
}
