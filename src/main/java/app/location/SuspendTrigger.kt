/*
 * Suspending wrapper whose only work is calling the owner's refresh.
 */
package app.location

class SuspendTrigger(private val owner: ResolveOwner) {

    suspend fun trigger() {
        owner.refresh()
    }
}
