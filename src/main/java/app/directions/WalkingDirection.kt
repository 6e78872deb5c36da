/*
 * Wraps one walking-direction step JSON, giving its instruction text and a compass heading turned
 * into a localized string.
 */
package app.directions

import android.content.Context
import org.json.JSONObject

data class WalkingDirection(val json: JSONObject) {

    val instructions: String
        get() = json.optString("instructions")

    // Returns the compass direction translated into the locale's language
    fun getCompassText(context: Context): String {
        // Only the eight listed compass values map to string resources; any other value, including
        // a missing key read as empty, is returned as it stands.
        return when (json.optString("compass")) {
            "NORTHEAST" -> context.getString(R.string.ui_north_east)
            "NORTHWEST" -> context.getString(R.string.ui_north_west)
            "EAST" -> context.getString(R.string.ui_east)
            "WEST" -> context.getString(R.string.ui_west)
            "NORTH" -> context.getString(R.string.ui_north)
            "SOUTH" -> context.getString(R.string.ui_south)
            "SOUTHEAST" -> context.getString(R.string.ui_south_east)
            "SOUTHWEST" -> context.getString(R.string.ui_south_west)
            else -> json.optString("compass")
        }
    }
}
