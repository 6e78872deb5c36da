package mapupdate

import android.content.Context
import com.melvovio.isubway.app.HomeActivity

/**
 * Compares the app version and city the map background was last prepared for (MapBackgroundPref
 * "mapVersion" and "activeCity") with the current ones, records the current ones when they differ,
 * and clears the "mapUpdated" flag so the check runs once per map update.
 */
class MapVersionCallback(
    private val activity: HomeActivity,
    private val appVersion: String,
    private val mapVersion: String?,
    private val cityId: String?,
    private val activeCity: String?
) : Runnable {

    override fun run() {
        val editor = activity.getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE).edit()
        // Both values are written when either one differs; a null cityId is stored as null.
        if (appVersion != mapVersion || cityId != activeCity) {
            editor.putString("mapVersion", appVersion)
            editor.putString("activeCity", cityId)
        }
        // Cleared whether or not anything changed, so one map update triggers the check only once.
        editor.putBoolean("mapUpdated", false)
        // apply saves all three edits together and writes them in the background.
        editor.apply()
    }
}
