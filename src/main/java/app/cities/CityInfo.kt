package app.cities

import org.json.JSONObject

/**
 * One city of the city list, named by its OTA name. metadata is the network metadata the OTA
 * server lists for the city (im_assets.network.metadata); the label, country and position are
 * read from it.
 */
class CityInfo(val name: String) {
    var label: String? = null
    var url: String? = null
    var metadata: JSONObject? = null
    var remoteVersion: String? = null
    var installedVersion: String? = null
    var packageName: String? = null
    var isBeta = false
    var isPinned = false
    var isHome = false
    var isStoreOnly = false
    /**
     * Three states: null when not yet known, otherwise true or false.
     */
    var isNew: Boolean? = null
    var isFavorite = false
    var isDisabled = false
    var selected = false

    /** Set while the city's update downloads. */
    var inProgress = false

    /**
     * optDouble gives NaN for a missing or non-numeric value, which is turned into null here.
     */
    val latitude: Double?
        get() = metadata?.optDouble("city_geo_lat")?.takeUnless { it.isNaN() }

    val longitude: Double?
        get() = metadata?.optDouble("city_geo_long")?.takeUnless { it.isNaN() }

    /**
     * Null when the metadata or the key is missing.
     */
    val countryName: String?
        get() = metadata?.optString("country_label", null)

    /** The city's id (its name), as the city banner stores it when dismissed. */
    @JvmField
    val id: String = name

    /**
     * The entry for language in the metadata's localised table under key, else the plain value:
     * the label for "melvovio_app_label_localised", the metadata value of key without
     * "_localised" otherwise. A missing value comes back as the text "null".
     */
    fun getLocalised(language: String, key: String): String? {
        // For example, key "name_localised" with no entry for the language falls back to the
        // metadata's "name".
        val localised = metadata?.optJSONObject(key)
        if (localised != null && localised.has(language)) {
            return localised.optString(language)
        }
        val plain: Any? =
            if (key == "melvovio_app_label_localised") label
            else metadata?.opt(key.removeSuffix("_localised"))
        return plain.toString()
    }

    override fun toString(): String = "{CityInfo name:$name label:$label}"
}
