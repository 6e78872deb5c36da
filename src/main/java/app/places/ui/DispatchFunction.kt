/*
 * Maps its argument by kind: 0 cluster index, 1 stop distance as a long, 2 sequence iterator, 3
 * unchanged, others a null check.
 */
package app.places.ui

import app.action.StopCluster
import search.network.BusStop

class DispatchFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            0 -> (p0 as StopCluster).index
            1 -> (p0 as BusStop).json.optLong("distance")
            2 -> (p0 as Sequence<*>).iterator()
            3 -> p0
            else -> p0 == null
        }
    }
}
