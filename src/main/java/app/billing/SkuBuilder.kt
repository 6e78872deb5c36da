package app.billing

import android.content.Context
import app.bundle.ApiResponse
import app.bundle.DataLoadListener
import app.bundle.VersionParser
import app.cities.ErrorCallback
import app.cities.KEY_MULTICITY_LIST
import app.cities.KEY_MULTICITY_METADATA
import app.cities.KEY_MULTICITY_URL
import app.cities.KEY_MULTICITY_VERSION

/**
 * Kind 6 takes the OTA server's city list: each city's name, bundle version, bundle url and
 * listing are cached in the multicity preferences that getMultiCityList reads, and the callback
 * hears that the list changed or why it could not be had.
 */
class SkuBuilder(val kind: Int) : DataLoadListener {
    var callback: ErrorCallback? = null
    var flag = false
    var context: Context? = null

    constructor(kind: Int, callback: ErrorCallback?, flag: Boolean, context: Context?) : this(kind) {
        this.callback = callback
        this.flag = flag
        this.context = context
    }

    /**
     * The failure reason of the city data request.
     */
    override fun onMetadataLoaded(json: String?) {
        callback?.onFailure(json)
    }

    /**
     * The cached list is replaced, so a city the server no longer lists drops out of it.
     */
    override fun onClustersLoaded(clusters: ArrayList<*>) {
        // Without a context nothing is cached and the callback is not told.
        val context = this.context ?: return
        val names = HashSet<String>()
        val versions = context.getSharedPreferences(KEY_MULTICITY_VERSION, Context.MODE_PRIVATE).edit()
        val urls = context.getSharedPreferences(KEY_MULTICITY_URL, Context.MODE_PRIVATE).edit()
        val listings = context.getSharedPreferences(KEY_MULTICITY_METADATA, Context.MODE_PRIVATE).edit()
        for (item in clusters) {
            val city = item as ApiResponse
            // A city without a bundle id is skipped, neither cached nor listed.
            val name = city.bundleId ?: continue
            names.add(name)
            // Kept in the same "4.2" form as CityInfo.installedVersion, so the two compare equal.
            versions.putString(name, VersionParser.toVersionString(VersionParser.getRemoteFilename(city.version)))
            // The raw version value is stored as the url, while versions holds its parsed form.
            urls.putString(name, city.version)
            listings.putString(name, city.body?.toString())
        }
        // The three caches are applied before the city list, so a city is listed only after its
        // details are written.
        versions.apply()
        urls.apply()
        listings.apply()
        // Entries of cities that drop out stay in the other three caches; only this set says which
        // cities are listed.
        context.getSharedPreferences(KEY_MULTICITY_LIST, Context.MODE_PRIVATE).edit()
            .putStringSet("cities", names)
            .apply()
        callback?.onDataChanged()
    }

    override fun onLocateResult(stationCode: String?, svgTag: String?) {
        callback?.onDataChanged()
    }

    override fun onLoadComplete() {
        callback?.onDataChanged()
    }
}
