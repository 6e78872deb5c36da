/*
 * Wraps a place JSON object, reading its label, name, locating-point coordinates and
 * street-or-postcode type, and maps these onto the Locatable properties.
 */
package app.directions

import app.map.Locatable
import org.json.JSONObject

class Place(val json: JSONObject) : Locatable {

    val label: String
        get() = json.optString("label")

    // Latitude of the place's locating point
    val lat: Double
        get() = json.optJSONObject("locating_point").optDouble("geo_lat", 0.0)

    val lng: Double
        get() = json.optJSONObject("locating_point").optDouble("geo_long", 0.0)

    // Name of the place
    val name: String
        get() = json.optString("name")

    // Implementation of Locatable interface
    override val kind: String
        get() = type
    override val title: String
        get() = label
    override val displayName: String
        get() = name
    override val identifier: String
        get() = label

    /**
     * The type is "street" only when payload's osm_layer equals "STREET"; any other value or a
     * missing key gives "postcode".
     */
    val type: String
        get() = if (json.optJSONObject("payload").opt("osm_layer") == "STREET") "street" else "postcode"
}
