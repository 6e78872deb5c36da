/*
 * Wraps a POI JSON object, giving its id, localized name, coordinates, nearest cluster id and the
 * walking leg to it. Coordinates stay strings; when TransitNetwork.coordsShifted is set, lat and
 * lng each shift the full pair and return their own half. Walking minutes and path both come from
 * the optional walking_leg object.
 */
package app.directions

import app.action.TransitNetwork
import app.util4.wgs84ToGcj02
import app.localization.Localization
import app.map.Locatable
import kotlin.math.roundToInt
import org.json.JSONObject

data class Poi(val json: JSONObject) : Locatable {
    override val kind: String
        get() = "poi"
    override val title: String
        get() = name
    override val displayName: String
        get() = id


    val id: String
        get() = json.optString("id")

    // The transform shifts the coordinates in place
    val lat: String
        get() {
            // The pair is rebuilt from the raw JSON on every read, so the stored values stay
            // unshifted and repeated reads give the same result.
            if (TransitNetwork.coordsShifted) {
                val coords = doubleArrayOf(json.optString("lat").toDouble(), json.optString("long").toDouble())
                wgs84ToGcj02(coords)
                return coords[0].toString()
            }
            return json.optString("lat")
        }

    val lng: String
        get() {
            if (TransitNetwork.coordsShifted) {
                val coords = doubleArrayOf(json.optString("lat").toDouble(), json.optString("long").toDouble())
                wgs84ToGcj02(coords)
                return coords[1].toString()
            }
            return json.optString("long")
        }

    val name: String
        get() = if (Localization.getInstance().isEnabled()) Localization.getInstance().translate(json.optString("name"))
            else json.optString("name")

    val nearestCluster: String
        get() {
            return json.optString("nearest_cluster")
        }

    /** The nearest station, as the shortcut popup names it. */
    fun parentClusterId(): String = nearestCluster

    fun getWalkingMinutes(): Int {
        val walkingLeg: JSONObject? = json.optJSONObject("walking_leg")
        if (walkingLeg != null) {
            // Duration is divided by 60000 to get minutes: 150000 gives 2.5, which rounds up to 3,
            // while 30000 gives 0.5 and shows as 1; a missing duration reads as 0 and also shows
            // as 1.
            val rawMin: Double = (walkingLeg.optInt("duration") / 60000.0)
            if (rawMin < 1) return 1 // 1 minute is the minimum possible display time
            else return Math.ceil(rawMin).roundToInt() //round up
        } else {
            return 0 // 0 when there is no walking leg
        }
    }
    /**
     * Returns walking_leg.geometry.coords, or null when either object is absent; a missing coords
     * key gives an empty string instead.
     */
    fun getWalkingCoords() : String? {
        val walkingLeg: JSONObject? = json.optJSONObject("walking_leg")
        if (walkingLeg != null) {
            val geometry: JSONObject? = walkingLeg.optJSONObject("geometry")
            if (geometry != null) {
                return geometry.optString("coords")
            }
        }
        return null
    }
}
