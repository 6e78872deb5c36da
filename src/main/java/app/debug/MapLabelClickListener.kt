/*
 * Saves the map choice as the boolean "defaultMap" in the same "MapBackgroundPref" preferences
 * that MapBackgroundClickListener writes, and sets the label text to match. Action 0 stores true
 * and shows your_favourites_will_updated; any other action stores false and shows
 * bundled_per_city. Both branches show enabledIcon and hide disabledIcon.
 */
package app.debug

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melvovio.isubway.R

class MapLabelClickListener(
    private val fragment: PremiumStatusFragment,
    private val enabledIcon: ImageView,
    private val disabledIcon: ImageView,
    private val label: TextView,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                enabledIcon.visibility = View.VISIBLE
                disabledIcon.visibility = View.INVISIBLE
                // getText keeps any styling from the string resource, unlike getString.
                label.text = fragment.getText(R.string.your_favourites_will_updated)
                // context!! throws when the fragment is detached, so this branch needs a click on
                // a live view.
                val sharedPreferences = fragment.context!!.getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE)
                sharedPreferences.edit().apply {
                    putBoolean("defaultMap", true)
                    // Readers of defaultMap see the new value in memory straight away; the disk
                    // write happens later.
                    apply()
                }
            }
            else -> {
                enabledIcon.visibility = View.VISIBLE
                disabledIcon.visibility = View.INVISIBLE
                label.text = fragment.getText(R.string.bundled_per_city)
                val sharedPreferences = fragment.context!!.getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE)
                sharedPreferences.edit().apply {
                    putBoolean("defaultMap", false)
                    apply()
                }
            }
        }
    }
}
