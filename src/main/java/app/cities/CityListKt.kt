/*
 * Keeps the app's city list and per-city choices in SharedPreferences and starts city bundle
 * downloads. getMultiCityList builds CityInfo entries from separate cached version, url and
 * metadata stores, each keyed by city name, and getAllCityList adds store-only entries for any
 * CITIES entry not already listed. Home city, pinned cities and the decided flag all live in
 * "pinned_cities_prefs", which several functions read and write. Downloads go through
 * TransitHelper: downloadCityUpdate either loads the bundle at once through startCityDownload or
 * downloads the update first.
 */
@file:JvmName("CityListKt")

package app.cities

import app.ui.FragmentCardBinding
import app.text.StringHelper
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.location.Location
import android.os.Bundle
import android.util.Log
import app.bundle.VersionParser
import app.bundle.MapOtaManager
import app.city.TransitHelper
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.service.TaskCallback
import app.session2.SessionCore
import com.melvovio.analytics.AnalyticsManager
import app.billing.SkuBuilder
import app.map2.EnvironmentHolder
import org.json.JSONObject
import app.location.LocationPermissions
import app.logging.Logger2

/**
 * getAllCityList turns each entry here that is missing from the cached list into a store-only
 * item.
 */
val CITIES: List<CityConfig> = listOf(
    CityConfig(R.string.city_london_bus, R.string.product_melvovio_buses, "london_bus", "com.example.buslondon"),
    CityConfig(R.string.city_london_tube, R.string.product_melvovio_buses, "london", "com.example.londontube"),
    CityConfig(R.string.city_new_york, R.string.product_melvovio_nyc_subway, "newyork", "com.example.newyorksub")
)

/**
 * Keyed by cityName, not by package name; associateBy keeps the last entry if two configs share a
 * cityName.
 */
val citiesByPackage = CITIES.associateBy { it.cityName }

/** The known cities, as the feedback report reads them. */
@JvmField
val cities: List<CityConfig> = CITIES

/** The same cities, as the city banner reads them. */
@JvmField
val cityList: List<CityConfig> = CITIES

/**
 * Keeps a running total of switches and the set of distinct city names across calls in
 * "citySwitchAnalytics", then logs both with the current city; the first ever call logs count 1
 * and unique_count 1.
 */
fun logCitySwitch(context: Context, city: CityInfo) {
    val sharedPrefs = context.getSharedPreferences("citySwitchAnalytics", MODE_PRIVATE)
    val editor = sharedPrefs.edit()

    val count = sharedPrefs.getInt("count", 0) + 1
    editor.putInt("count", count)

    // The set is copied before adding, because a set returned by getStringSet must not be modified
    // in place.
    val uniqueCitySwitchSet = sharedPrefs.getStringSet("unique_count", HashSet<String>())?.let { HashSet(it) }
    val cityName = city.name
    uniqueCitySwitchSet?.add(cityName)
    editor.putStringSet("unique_count", uniqueCitySwitchSet)
    editor.apply()

    val bundle = Bundle().apply {
        putInt("count", count)
        uniqueCitySwitchSet?.size?.let { putInt("unique_count", it) }
        putString("current_city", cityName)
    }

    AnalyticsManager.getInstance().logEvent("Switch_SwitchCity", bundle)
}


/**
 * Asks for every city in one request (city=*) and hands the result to SkuBuilder under the key
 * "citydata-all-cities".
 */
fun downloadCityData(context: Context, callback: ErrorCallback) {
    Logger2.log("l", "download button pressed")

    // download city bundles from store
    var url = ""
    url += EnvironmentHolder.getBaseUrl(context)
    url += "?cid=" + EnvironmentHolder.getCid(context)
    url += "&rid=ota&city=*&mapwayapp=t"
    // extraParams is appended with no separator, so it has to carry its own leading "&" when
    // non-empty.
    url += EnvironmentHolder.extraParams
    Logger2.log("CommsHelper", "url = $url")

    val msg = "downloading from $url"
    if (Logger2.enabled) {
        Log.i("l", msg)
    }
    TransitHelper.checkForUpdate(
        context,
        "citydata-all-cities",
        url,
        SkuBuilder(6, callback, false, context)
    )
}

/**
 * Only the home city name and its analytics property are cleared; the "home_city_decided" flag
 * stays set.
 */
fun clearHomeCity(context: Context) {
    context.getSharedPreferences("pinned_cities_prefs", MODE_PRIVATE)
        .edit()
        .remove("home_city")
        .apply()
    AnalyticsManager.getInstance().updateUserProperty("home_city", null)

}

/**
 * Returns null when the location is null or no city is closer than the starting limit of 50000 in
 * the units distance returns.
 */
fun findNearestCity(currentLocation: Location?, cityData: ArrayList<CityInfo>): CityInfo? {
    //find nearest city by using distance in cityinfo
    var nearest = 50000
    var nearestCity: CityInfo? = null
    if (currentLocation != null) {
        for (city in cityData) {
            val lat = city.latitude
            val lon = city.longitude
            val name = city.name
            Logger2.log("l", "city = $name lat[$lat]lon[$lon]")
            // Cities with a null or exactly 0.0 latitude or longitude are treated as having no
            // position and skipped.
            if (city.latitude != null &&
                city.latitude != 0.0 && city.longitude != null && city.longitude != 0.0
            ) {
                val dist = LocationPermissions.Companion.distance(
                    currentLocation.latitude,
                    currentLocation.longitude,
                    city.latitude!!,
                    city.longitude!!
                )
                Logger2.log("l", "distance = " + nearest + " this = " + dist)
                // A distance of 0 is ignored, and the strict < keeps the earlier city on a tie;
                // distances 70000, 12000, 30000 pick the second city.
                if (dist < nearest && dist > 0) {
                    Logger2.log("l", "nearest city = $name")
                    nearestCity = city
                    nearest = dist
                }
            }
        }
    }
    return nearestCity
}

private const val KEY_HOME_CITY = "home_city"

/**
 * Returns the stored city name, or null when none has been chosen or after clearHomeCity.
 */
fun getHomeCity(context: Context): String?{
    val prefs = context.getSharedPreferences("pinned_cities_prefs", Context.MODE_PRIVATE)
    return prefs.getString(KEY_HOME_CITY, null)
}

/**
 * Exact, case-sensitive match on name; the first match wins.
 */
fun findCityByName(otaName: String, cityData: ArrayList<CityInfo>): CityInfo? {
    if (cityData.size > 0) {
        for (city in cityData) {
            if (city.name == otaName)
                return city
        }
    }
    return null
}

fun downloadCityUpdate(
    context: Context,
    info: CityInfo,
    model: RouteViewModel?,
    callback: ErrorCallback
) {
    // installed version already matches the remote one
    val localVer = info.installedVersion
    // When sameText reports that the installed and remote versions match, nothing is downloaded
    // and the installed bundle is loaded. A null installedVersion always takes the download path.
    if (localVer != null && StringHelper.sameText(localVer, info.remoteVersion, false)) {
        startCityDownload(context, info, model, callback)
        return
    }

    // SessionCore receives the same model and callback, so loading after the download can report
    // through the caller's callback.
    val downloadCallback = SessionCore(context, info, model, callback, 7)
    val updateUrl = info.url
    Logger2.log(
        "l", "downloadUpdate [" + info
            .name + "] [" + updateUrl + "]"
    )


    TransitHelper
        .downloadUpdate(context, info.name, updateUrl, TaskCallback(downloadCallback, 25))
}

fun startCityDownload(
    context: Context,
    info: CityInfo,
    model: RouteViewModel?,
    callback: ErrorCallback
) {
    // Read before loadBundle runs, so the binding is given the city that was active before this
    // load.
    val currentCity = TransitHelper.getActiveCity(context)

    val otaName: String? = info.name
    try {
        TransitHelper.loadBundle(
            context,
            otaName,
            FragmentCardBinding(
                context,
                info,
                currentCity,
                model,
                callback,
                8
            )
        )
    } catch (e: Exception) {
        e.printStackTrace()
        // Only exceptions thrown while loadBundle is being called land here; the message passed on
        // may be null.
        callback.onFailure(e.message)
    }
}

/**
 * Whether the home city decision has been made.
 */
fun isHomeCityDecided(context: Context): Boolean {
    val prefs = context.getSharedPreferences("pinned_cities_prefs", Context.MODE_PRIVATE)
    val decided = prefs.getBoolean("home_city_decided", false)
    // Each check also pushes the flag to analytics as the string "true" or "false".
    AnalyticsManager.getInstance().updateUserProperty("home_visitor_chosen", decided.toString())
    return decided
}

/**
 * Nothing in this code sets the flag back to false.
 */
fun markHomeCityDecided(context: Context) {
    context.getSharedPreferences("pinned_cities_prefs", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("home_city_decided", true)
        .apply()
}

/**
 * These strings are the stored SharedPreferences file names; spelling them differently would read
 * separate, empty files.
 */
const val KEY_MULTICITY_LIST = "mutlicitylist"
const val KEY_MULTICITY_VERSION = "mutlicityversion"
const val KEY_MULTICITY_URL = "mutlicityurl"
const val KEY_MULTICITY_METADATA = "mutlicitymetadata"

/**
 * Starts from the "cities" set in the multicity list file and looks up each name in the version,
 * url and metadata files. Only cities whose metadata carries a label are returned, sorted by name.
 */
fun getMultiCityList(context: Context): ArrayList<CityInfo> {
    val citiesToDisplay = ArrayList<CityInfo>()

    // read prefences list of cities
    val prefs1 = context.getSharedPreferences("pinned_cities_prefs", MODE_PRIVATE)
    val pinnedCities: Set<String> = prefs1.getStringSet("pinned_cities", emptySet()) ?: emptySet()
    val homeCity: String? = context.getSharedPreferences("pinned_cities_prefs", MODE_PRIVATE)
        .getString("home_city", null)
    val prefs = context.getSharedPreferences(KEY_MULTICITY_LIST, Context.MODE_PRIVATE)
    val cities = prefs.getStringSet("cities", HashSet()) ?: HashSet()

    for (cityName in cities) {
        val cityInfo = CityInfo(cityName)

        // get cached version
        cityInfo.remoteVersion =
            context.getSharedPreferences(KEY_MULTICITY_VERSION, MODE_PRIVATE)
                .getString(cityName, null)

        // get cached url
        cityInfo.url =
            context.getSharedPreferences(KEY_MULTICITY_URL, MODE_PRIVATE)
                .getString(cityName, null)

        // get cached metadata
        val metadataStr =
            context.getSharedPreferences(KEY_MULTICITY_METADATA, MODE_PRIVATE)
                .getString(cityName, null)
        // The JSONObject constructor throws on a malformed cached string, and nothing here catches
        // it.
        val metadata = if (metadataStr != null) JSONObject(metadataStr) else null
        // The metadata used is at im_assets.network.metadata; if any level is missing,
        // cityInfo.metadata is not set here.
        if (metadata != null && metadata.has("im_assets")) {
            var networkData: JSONObject? = metadata.optJSONObject("im_assets")
            if (networkData != null && networkData.has("network")) {
                networkData = metadata.optJSONObject("im_assets")
                cityInfo.metadata = networkData?.optJSONObject("network")?.optJSONObject("metadata")
            }
        }
        val networkMetadata = cityInfo.metadata
        // A city is listed only when its metadata has melvovio_app_label; cached cities without one
        // are dropped.
        if (networkMetadata != null && networkMetadata.has("melvovio_app_label")) {
            cityInfo.label = cityInfo.metadata?.optString("melvovio_app_label")
            cityInfo.isBeta = cityInfo.metadata?.optBoolean("is_beta", false) ?: false

            // get cached installed version
            cityInfo.installedVersion =
                VersionParser.toVersionString(MapOtaManager.getLatestVersionInFolder(context, cityName))

            // get pinned status
            cityInfo.isPinned = pinnedCities.contains(cityName)

            // mark home city
            cityInfo.isHome = homeCity == cityName

            citiesToDisplay.add(cityInfo)
        }
    }

    // The !! assertions fail if the list holds a null element.
    citiesToDisplay.sortWith { o1, o2 ->
        StringHelper.nameComparator().compare(
            o1!!.name,
            o2!!.name
        )
    }

    return citiesToDisplay
}

/**
 * Combines the cached cities with store-only entries. If the cache holds only "london", then
 * "london_bus" and "newyork" are added as store-only entries.
 */
fun getAllCityList(context: Context): ArrayList<CityInfo> {
    val citiesToDisplay = getMultiCityList(context)

    // read prefences list of cities
    val prefs = context.getSharedPreferences("pinned_cities_prefs", MODE_PRIVATE)
    val pinnedCities: Set<String> = prefs.getStringSet("pinned_cities", emptySet()) ?: emptySet()
    val homeCity: String? = context.getSharedPreferences("pinned_cities_prefs", MODE_PRIVATE)
        .getString("home_city", null)

    // get any cities that are not already in citiesToDisplay
    for (cityConfig in CITIES) {
        // check if already in citiesToDisplay
        var alreadyPresent = false
        if (!citiesToDisplay.isEmpty()) {
            for (city in citiesToDisplay) {
                // This match calls sameText with true, while downloadCityUpdate passes false.
                if (StringHelper.sameText(city.name, cityConfig.cityName, true)) {
                    alreadyPresent = true
                    break
                }
            }
        }

        if (!alreadyPresent) {
            // create city info for store only
            val cityInfo = CityInfo(cityConfig.cityName)
            cityInfo.isStoreOnly = true
            cityInfo.packageName = cityConfig.packageName
            // Store-only entries point at the store page for the config's package instead of a
            // bundle url.
            cityInfo.url = "https://play.google.com/store/apps/details?id=" + cityInfo.packageName
            cityInfo.label = context.getString(cityConfig.labelRes)

            // Store-only entries have no metadata or versions, which sets them apart from
            // downloaded cities.
            cityInfo.metadata = null

            cityInfo.installedVersion = null
            cityInfo.remoteVersion = null
            cityInfo.isPinned = pinnedCities.contains(cityConfig.cityName)
            cityInfo.isHome = homeCity == cityConfig.cityName

            citiesToDisplay.add(cityInfo)
        }
    }

    // Sorting again is needed because store-only entries were appended after the already sorted
    // cached list.
    citiesToDisplay.sortWith { o1, o2 ->
        StringHelper.nameComparator().compare(
            o1!!.name,
            o2!!.name
        )
    }
    return citiesToDisplay
}

/**
 * Selection and POI are cleared before the map-ready value is posted; a null routeViewModel skips
 * both clears, and a null mapViewModel skips the post.
 */
fun onCityListLoaded(mapViewModel: MapViewModel?, routeViewModel: RouteViewModel?) {
    if (routeViewModel != null) {
        routeViewModel.clearSelection()
    }
    if (routeViewModel != null) {
        routeViewModel.clearPoi()
    }
    mapViewModel?.getMapReady()?.postValue(true)
}
