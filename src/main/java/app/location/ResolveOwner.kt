package app.location

/**
 * Stands in for the geo-truth SDK's owner of a refresh, which [SuspendTrigger] hands on to.
 */
interface ResolveOwner {
    /**
     * A suspending call, so callers must run it from a coroutine.
     */
    suspend fun refresh()
}
