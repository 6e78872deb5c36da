/*
 * Saves whether the map background layer is shown, as the boolean "showBackgroundLayer" in the
 * private "MapBackgroundPref" preferences that MapLabelClickListener also writes. Action 0 stores
 * true and any other value stores false; both branches show enabledIcon and hide disabledIcon.
 */
package app.debug

import android.content.Context
import android.view.View
import android.widget.ImageView

class MapBackgroundClickListener(
    private val fragment: SelectionFragment,
    private val enabledIcon: ImageView,
    private val disabledIcon: ImageView,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                enabledIcon.visibility = View.VISIBLE
                disabledIcon.visibility = View.INVISIBLE
                // context!! throws if the fragment is not attached, so clicks must come while it
                // is.
                val sharedPreferences = fragment.context!!.getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE)
                sharedPreferences.edit().apply {
                    putBoolean("showBackgroundLayer", true)
                    // apply updates the in-memory value at once and writes it to disk
                    // asynchronously.
                    apply()
                }
            }
            else -> {
                enabledIcon.visibility = View.VISIBLE
                disabledIcon.visibility = View.INVISIBLE
                val sharedPreferences = fragment.context!!.getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE)
                sharedPreferences.edit().apply {
                    putBoolean("showBackgroundLayer", false)
                    apply()
                }
            }
        }
    }
}
