package app.tasks

import app.busy.BusyCache
import app.tooltip.DispatchAdapter
import helpers.ContinuationHelper
import kotlin.math.roundToInt

/**
 * One step after the crowding reports of a station are read. Kind 9 averages them, keeps the
 * average in BusyCache and hands it to the station card's callback; kind 10 hands them to the
 * step its continuation holds.
 */
class DeferredAction(val kind: Int, val target: Any?, val extra: Any?, val callback: DispatchAdapter?) {

    constructor(kind: Int, target: Any?, extra: Any?) : this(kind, target, extra, null)

    fun run(values: List<Int>) {
        when (kind) {
            9 -> {
                // An empty list gives 0, because average() would give NaN and roundToInt throws on
                // NaN. For example [3, 4] averages 3.5, which rounds to 4.
                val average = if (values.isEmpty()) 0 else values.average().roundToInt()
                BusyCache.busyCounts[target as String] = average
                // Kind 9 needs a callback; the three-argument constructor leaves it null.
                callback!!.onCrowdDataReceived(average)
            }
            else -> ((extra as ContinuationHelper).value as DeferredAction).run(values)
        }
    }
}
