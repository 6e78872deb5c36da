package search.network

import org.json.JSONObject

class BusStop {
    var loaded: Boolean = false
    /**
     * Must be set before any getter below is read, or UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var json: JSONObject
    lateinit var routes: ArrayList<Any?>

    /** Set while the stop is the selected row of the nearby stops list. */
    var isSelected: Boolean = false

    /** The stop's departures grouped by route, or null while they load. */
    var arrivalGroups: ArrayList<MutableList<Arrival?>?>? = null

    val routesList: List<ServiceLabel>
        get() {
            // A missing or non-array "routes" yields an empty list.
            val routes = json.optJSONArray("routes") ?: return emptyList()

            // Keyed by service name, so a later entry for the same service replaces an earlier one
            val sourceMap = LinkedHashMap<String, ServiceLabel>()
            var count = 0
            val len = routes.length()
            while (count < len) {
                val routeJson = routes.optJSONObject(count)
                val name: String = routeJson.optString("service")
                // Routes without a service name are skipped. A missing sortorder counts as 0.
                if (name.isNotEmpty()) {
                    val mode: String = routeJson.optString("mode")
                    val colour: String = routeJson.optString("color")
                    val textColour: String = routeJson.optString("textcolor")
                    val sortOrder = routeJson.optInt("sortorder")
                    sourceMap[name] = ServiceLabel(
                        sortOrder,
                        name,
                        mode,
                        colour,
                        textColour
                    )
                }
                count += 1
            }
            return sourceMap.values.sortedBy { it.sortOrder }
        }

    /**
     * Fields absent from payload read as empty strings through optString.
     */
    val stopId: String
        get() = json.optJSONObject("payload").optString("stop_id")

    val indicator: String
        get() = json.optJSONObject("payload").optString("indicator")

    /** The nearby stops screen's name for the stop id. */
    val id: String
        get() = stopId

    val name: String
        get() = json.optJSONObject("payload").optString("name")

    /**
     * True when the stop reports live times; a missing "live" reads as false.
     */
    val isLive: Boolean
        get() = json.optJSONObject("payload").optBoolean("live")

    /**
     * The marker colour from the hex "color" without its "#", or null when missing or unreadable.
     */
    val color: Int?
        get() = try {
            android.graphics.Color.parseColor("#" + json.optJSONObject("payload").optString("color"))
        } catch (e: IllegalArgumentException) {
            null
        }

    /**
     * Base64 image data of the stop's marker icon; empty when missing.
     */
    val iconData: String
        get() = json.optJSONObject("payload").optString("icon")

    val bearing: String
        get() = json.optJSONObject("payload").optString("bearing")

    /**
     * Maps eight compass points, 45 degrees apart clockwise from N = 0. Any other text, including
     * lower case or "NNE", gives null.
     */
    val bearingDegrees: Int?
        get() {
            val degrees = bearing
            if (bearing == "N") {
                return 0
            } else if (bearing == "NE") {
                return 45
            } else if (bearing == "E") {
                return 90
            } else if (bearing == "SE") {
                return 135
            } else if (bearing == "S") {
                return 180
            } else if (bearing == "SW") {
                return 225
            } else if (bearing == "W") {
                return 270
            } else return if (bearing == "NW") {
                315
            } else null
        }
}
