/*
 * Handles a click on one of two kinds of station rows, fixed by which constructor built the
 * listener: the first toggles a departure group open or shut with an animation, and the second
 * opens a rail departures screen in the station sheet. The constructor stores type 0 or 1 and
 * keeps owner, item and extra as Any. onClick branches on type and casts them back to the types
 * that constructor took.
 */
package app.busstops

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.core.Analytics.appContainer
import app.groups.ExpandableGroup
import org.json.JSONArray

class ActionClickListener : View.OnClickListener {
    val type: Int
    val owner: Any
    val item: Any
    val extra: Any
    val position: Int

    constructor(owner: DepartureAdapter, position: Int, item: ExpandableGroup, extra: CityItemHolder) {
        type = 0
        this.owner = owner
        this.position = position
        this.item = item
        this.extra = extra
    }

    constructor(owner: StationInfoFragment, item: String, extra: JSONArray, position: Int) {
        type = 1
        this.owner = owner
        this.item = item
        this.extra = extra
        this.position = position
    }

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val c = owner as DepartureAdapter
                // The position is recorded only when nothing is recorded yet (-1). A later click
                // on another group leaves the stored position unchanged, though that group's own
                // expanded flag still flips.
                if (c.expandedPosition == -1) {
                    c.expandedPosition = position
                    c.notifyDataSetChanged()
                }
                val d = item as ExpandableGroup
                d.expanded = !d.expanded
                DepartureAdapter.animateExpand(
                    d,
                    extra as CityItemHolder, true
                )
            }
            else -> {
                val c = owner as StationInfoFragment
                val stationId = c.stationInfoViewModel.station.id

                // position indexes the JSONArray, and the chosen object is passed on as a JSON
                // string under metadata.
                val metadata = (extra as JSONArray).optJSONObject(position).toString()
                val railCode = item as String
                val newFragment: Fragment = RailDeparturesFragment()
                newFragment.arguments = Bundle()
                    .apply {
                        putString("stationId", stationId)
                        putString("railCode", railCode)
                        putString("metadata", metadata)
                    }

                c.pendingTab = -10
                c.stationViewModel
                    .getGridColumns().postValue(appContainer.navigator.stationSheet.state)
                appContainer.navigator.switchStationSheetTo(
                    newFragment,
                    "station_rail_info"
                )
                appContainer.navigator.setStationSheetState(4)
            }
        }
    }
}
