package W7

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull

/**
 * kotlinx.coroutines' flow builders under the names the minified location fetcher calls them by.
 */
object T_2 {
    /** A flow whose values the block sends from callbacks (callbackFlow). */
    fun <T> f(block: suspend (ProducerScope<T>) -> Unit): Flow<T> = callbackFlow { block(this) }

    /** The flow's first value, or null when it ends without one. */
    suspend fun <T> m(flow: Flow<T>): T? = flow.firstOrNull()
}
