/*
 * A callback that takes a value of unknown type for a RailDeparturesFragment, with mode choosing
 * how the value is read. Mode 0 takes a board JSON object and turns its "fboard_events" array into
 * RouteInfo entries. It stores them in the fragment's departures or arrivals list according to the
 * current board type, then calls refreshList. Any other mode takes an item count. It hides the
 * status text when the count is positive and sizes the content view's bottom margin from
 * view-model values and the header height.
 */
package app.busstops

import android.view.View
import android.widget.FrameLayout
import app.route.BoardType
import app.route.RouteInfo
import app.subscription2.SubscriptionManager
import app.util.DisplayUtils
import org.json.JSONObject

class BoardUpdateCallback(
    val fragment: RailDeparturesFragment,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // A null value skips the whole update, including refreshList. A non-null value
                // that is not a JSONObject throws ClassCastException.
                val json = value as JSONObject?
                if (json != null) {
                    // Serialising and reparsing gives a separate JSONObject, so the stored entries
                    // do not share objects with the caller's value.
                    val departuresString = json.toString()
                    val departures = ArrayList<RouteInfo>()
                    if (departuresString != null && departuresString.isNotEmpty()) {
                        val departuresObj = JSONObject(departuresString)
                        val departuresArray = departuresObj.optJSONArray("fboard_events")
                        if (departuresArray != null) {
                            for (i in 0 until departuresArray.length()) {
                                val departure = departuresArray.optJSONObject(i)
                                departures.add(RouteInfo().also { it.data = departure })
                            }
                        }
                    }
                    // An empty or missing event array leaves the previous list in place, so
                    // refreshList still shows the last entries.
                    if (departures.size > 0) {
                        if (BoardType.DEPARTURES == fragment.boardType) {
                            fragment.departures.clear()
                            fragment.departures.addAll(departures)
                        } else {
                            fragment.arrivals.clear()
                            fragment.arrivals.addAll(departures)
                        }
                    }
                    fragment.refreshList()
                }
            }
            else -> {
                // The cast throws if the value is null or not an Int.
                val count = value as Int
                // These fresh MATCH_PARENT params replace the content view's existing ones, so
                // only the bottom margin set here is kept.
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                val binding = fragment.binding
                val viewModel = fragment.railViewModel
                binding?.statusText?.visibility =
                    if (count > 0) View.GONE else View.VISIBLE
                val noAds =
                    (!SubscriptionManager.getInstance().hasAdsOnlyYearly() || SubscriptionManager.getInstance().hasNonAdsPurchase()) &&
                            SubscriptionManager.getInstance().hasNonAdsPurchase()
                if (noAds) {
                    if (count > 0) {
                        // Integer arithmetic: a timer value of 101 gives 50, and adding a header
                        // height of 120 makes 170. The !! operators throw if the view model, the
                        // binding or any value is null.
                        params.bottomMargin =
                            viewModel?.getTimerId()?.value!! / 2 + binding?.headerView?.height!!
                        binding?.contentView?.layoutParams = params
                    } else {
                        params.bottomMargin = DisplayUtils.dpToPx(0f).toInt()
                        binding?.contentView?.layoutParams = params
                    }
                } else {
                    if (count > 0) {
                        // Example: a header height of 120 plus values 40 and 10 gives a bottom
                        // margin of 170.
                        params.bottomMargin =
                            binding?.headerView?.height!! + viewModel?.getStopCount()?.value!! + viewModel?.getTickCount()?.value!!
                        binding?.contentView?.layoutParams = params
                    } else {
                        params.bottomMargin = DisplayUtils.dpToPx(0f).toInt()
                        binding?.contentView?.layoutParams = params
                    }
                }
            }
        }
    }
}
