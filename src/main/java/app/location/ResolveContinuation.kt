package app.location

/**
 * Continuation-style helper for GeoTruthManager refresh.
 */
class ResolveContinuation(private val engine: GeoTruthManager) {
    /**
     * Calls GeoTruthManager.refresh().
     */
    suspend fun resolve() {
        // Suspends until the refresh finishes.
        engine.refresh()
    }
}
