package app.busstops

import android.view.View
import app.sheet.AppContainer
import org.json.JSONObject

/**
 * Mode 0 reloads the board. Any other mode clears the board data, unlocks both drawers and leaves
 * the screen.
 */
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
                // Sets an empty JSONObject before popping, so observers see no board data.
                viewModel?.departuresData?.value = JSONObject()
                AppContainer.instance.navigator.setRightDrawerLocked(false)
                AppContainer.instance.navigator.setLeftDrawerLocked(false)
                AppContainer.instance.navigator.popBackStackSafely()
                AppContainer.instance.navigator
                    .setStationSheetState(fragment.railViewModel?.gridColumns?.value!!)
            }
        }
    }
}
