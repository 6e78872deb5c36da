package app.location

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.Executor

/**
 * Stands in for the geo-truth SDK's factories of shared helpers that [LocationFetcher2] creates
 * lazily: the dispatcher for location work and the executor the system delivers fixes on.
 */
object DependencyFactory2 {
    /**
     * Each call returns the shared Dispatchers.IO, not a new dispatcher.
     */
    val receiverFactory: () -> CoroutineDispatcher = { Dispatchers.IO }

    /**
     * Each call returns the same INSTANCE.
     */
    val executorFactory: () -> Executor = { DirectExecutor2.INSTANCE }
}
