/*
 * A click listener for a RailDeparturesFragment. Mode 0 reloads the board. Any other mode clears
 * the view model's departures data, unlocks both drawers, pops the back stack and sets the station
 * sheet state from the grid-columns value.
 */
package app.busstops

import android.view.View
import app.core.AppContainer
import org.json.JSONObject

class ClickHandler2(
    val fragment: RailDeparturesFragment,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                fragment.reloadRailData()
            }
            else -> {
                val viewModel = fragment.railViewModel
                viewModel?.getDeparturesData()?.value = JSONObject()
                AppContainer.instance.controller.setRightDrawerLocked(false)
                AppContainer.instance.controller.setLeftDrawerLocked(false)
                AppContainer.instance.controller.popBackStackSafely()
                // The !! throws if the view model or its grid-columns value is null.
                AppContainer.instance.controller
                    .setStationSheetState(fragment.railViewModel?.getGridColumns()?.value!!)
            }
        }
    }
}
