/*
 * Holds standalone helpers that share no state except one SharedPreferences file. User shortcuts
 * make a round trip through that file. saveUserShortcuts converts each map value with toJson and
 * stores the array as one string. loadUserShortcuts parses the string back, picks
 * parseRouteShortcut or parseStopShortcut for each entry and keys the result by id. wgs84ToGcj02
 * shifts a latitude/longitude pair in place into the GCJ-02 datum, while the remaining functions
 * copy streams or build objects reflectively.
 */
package app.util4

import android.content.Context
import com.bumptech.glide.module.GlideModule
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.Collections
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.location.LocationFix
import params.ParamsBuilder
import geo.Coordinate
import app.shortcuts.ClusterShortcut
import app.shortcuts.MapItem
import app.shortcuts.MapItemContract
import app.shortcuts.RouteFailureHandler
import logging.Logger2

const val ZERO_INT = 0

/**
 * addKeyValue takes the value first and the key second, while addPair takes the key first. Keys go
 * out exactly as written, so connectionState is sent under "vpn_status" and sessionId under
 * "postal_code".
 */
fun buildTrackingParams(fix: LocationFix): ParamsBuilder {
    val params = ParamsBuilder()
    params.addKeyValue(fix.latitude, "latitude_coarse")
    params.addKeyValue(fix.longitude, "longitude_coarse")
    params.addKeyValue(fix.connectionState, "vpn_status")
    params.addKeyValue(fix.movementState, "connection_status")
    params.addPair("postal_code", fix.sessionId)
    params.addPair("app", fix.source)
    return params
}

/**
 * A null handler gives null. The proxy implements only proxyType, so the Proxy API requires
 * proxyType to be an interface.
 */
fun <T> newProxy(proxyType: Class<T>, handler: InvocationHandler?): T? {
    return if (handler == null) null
    else proxyType.cast(
        Proxy.newProxyInstance(
            object {}.javaClass.classLoader,
            arrayOf<Class<*>>(proxyType),
            handler
        ))
}

fun requireNotNull(value: Any?, prefix: String) {
    if (value == null) {
        throw NullPointerException(prefix + "")
    }
}

/**
 * coordinates[0] is the latitude and coordinates[1] the longitude, in degrees, and both are
 * overwritten. A point at latitude 60 is above the 55.8271 limit and stays unchanged.
 */
fun wgs84ToGcj02(coordinates: DoubleArray) {
    val (wgsLat, wgsLng) = coordinates

    // The helpers return a polynomial plus sine terms that are not yet in degrees. The block below
    // scales them using the original latitude.
    fun transformLatitude(x: Double, y: Double): Double {
        var latitude = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        latitude += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        latitude += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        latitude += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return latitude
    }

    fun transformLongitude(x: Double, y: Double): Double {
        var longitude = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        longitude += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        longitude += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        longitude += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return longitude
    }

    // Points outside the covered bounding box are returned unchanged.
    val gcj = if (wgsLng < 72.004 || wgsLng > 137.8347 || wgsLat < 0.8293 || wgsLat > 55.8271) Coordinate(wgsLat, wgsLng) else {
        // For latitude 39.9 and longitude 116.4, the helpers receive x = 11.4 and y = 4.9.
        val adjustedLng = wgsLng - 105.0
        val adjustedLat = wgsLat - 35.0
        val transformedLat = transformLatitude(adjustedLng, adjustedLat)
        val transformedLng = transformLongitude(adjustedLng, adjustedLat)
        // The value named eccentricity is 1 - k·sin²(lat). Its 1.5 power divides the latitude
        // term, and its square root together with cos(lat) divides the longitude term.
        val eccentricity = 1 - 6.693421622965943E-3 * sin(wgsLat / 180.0 * PI) * sin(wgsLat / 180.0 * PI)
        val sqrtEcc = sqrt(eccentricity)
        val offset = doubleArrayOf(transformedLat * 180.0 / (6.378137E6 * (1 - 6.693421622965943E-3) / (eccentricity * sqrtEcc) * PI), transformedLng * 180.0 / (6.378137E6 / sqrtEcc * cos(wgsLat / 180.0 * PI) * PI))
        Coordinate(wgsLat + offset[0], wgsLng + offset[1])
    }

    coordinates[0] = gcj.lat
    coordinates[1] = gcj.lng
}

/**
 * The loop reads until read returns -1 and does not close or flush either stream. A 20,000-byte
 * input is copied as 8192, 8192 and 3616 bytes, and the function returns 20000.
 */
@Throws(IOException::class)
fun copyStream(input: InputStream, output: OutputStream): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(8192)
    var bytes = input.read(buffer)
    while (bytes >= 0) {
        output.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = input.read(buffer)
    }
    return bytesCopied
}

/**
 * Entries follow HashMap iteration order. The map keys are not stored because loading rekeys each
 * entry by its id.
 */
fun serializeShortcuts(shortcuts: HashMap<String, MapItemContract>): String {
    val jsonArray = JSONArray()

    for (key in shortcuts.keys) {
        shortcuts[key]?.let { jsonArray.put(it.toJson()) }
    }

    return jsonArray.toString()
}

/**
 * A null receiver, or a type other than MapItem or ClusterShortcut, yields an empty object. The
 * "stationfromid" key is what loadUserShortcuts checks to choose the route parser. On a
 * JSONException the partly filled object is returned.
 */
fun MapItemContract?.toJson(): JSONObject {
    val jsonObject = JSONObject()
    try {
        if (this == null) {
            return jsonObject
        }
        if (this is MapItem) {
            jsonObject.put("id", this.id)
            jsonObject.put("name", this.name)
            jsonObject.put("stationid", this.key)
            jsonObject.put("json", this.properties)
            jsonObject.put("type", this.type.name)
            jsonObject.put("timestamp", this.timestamp)
        } else if (this is ClusterShortcut) {
            jsonObject.put("id", this.id)
            jsonObject.put("name", this.name)
            jsonObject.put("stationfromid", this.stationFromId)
            jsonObject.put("stationtoid", this.stationToId)
            jsonObject.put("stationfromname", this.stationFromName)
            jsonObject.put("stationtoname", this.stationToName)
            jsonObject.put("fromplace", this.fromPlace)
            jsonObject.put("toplace", this.toPlace)
            jsonObject.put("timestamp", this.timestamp)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    return jsonObject
}

/**
 * A missing preference falls back to the empty string and gives an empty map. When entries share
 * an id, the last one read wins.
 */
fun loadUserShortcuts(context: Context): HashMap<String, MapItemContract> {
    Logger2.logDebug("N", "loadUserShortcuts")
    val mShortcutFavouriteList = HashMap<String, MapItemContract>()
    val preference = context.getSharedPreferences("ShortcutFavouritePref", Context.MODE_PRIVATE)
    val shortcuts = preference.getString("ShortcutFavouriteListPref", "")

    // A JSONException stops the loop but keeps the entries already parsed. An unknown "type" name
    // makes RouteFailureHandler.valueOf throw IllegalArgumentException, which is not caught here.
    try {
        if (shortcuts!!.isNotEmpty()) {
            val jsonArray = JSONArray(shortcuts)
            Logger2.logDebug("N", "loadUserShortcuts [" + jsonArray.length() + "] in array")
            var i1 = 0
            while (i1 < jsonArray.length()) {
                val pref: MapItemContract
                if (jsonArray.getJSONObject(i1).has("stationfromid")) {
                    pref = parseRouteShortcut(jsonArray.getJSONObject(i1))
                    mShortcutFavouriteList[pref.id] = pref
                } else {
                    pref = parseStopShortcut(jsonArray.getJSONObject(i1))
                    mShortcutFavouriteList[pref.id] = pref
                }
                ++i1
            }
        }
    } catch (ex: JSONException) {
        ex.printStackTrace()
    }

    Logger2.logDebug("N", "loadUserShortcuts [" + mShortcutFavouriteList.size + "] returned")
    return mShortcutFavouriteList
}

/**
 * It returns Nothing, so it can end each catch branch of the try expression in
 * instantiateGlideModule.
 */
fun throwGlideModuleError(
    clazz: Class<*>,
    e: ReflectiveOperationException
): Nothing {
    throw RuntimeException(
        "Unable to instantiate GlideModule implementation for ${clazz}", e
    )
}

/**
 * The class needs an accessible no-argument constructor. A missing class becomes
 * IllegalArgumentException. Reflective failures, and a class that is not a GlideModule,
 * become RuntimeException.
 */
fun instantiateGlideModule(className: String): GlideModule {
    val clazz = try {
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        throw IllegalArgumentException("Unable to find GlideModule implementation", e)
    }

    val instance: Any = try {
        // An exception thrown inside the constructor arrives wrapped in InvocationTargetException.
        clazz.getDeclaredConstructor().newInstance()
    } catch (e: InstantiationException) {
        throwGlideModuleError(clazz, e)
    } catch (e: IllegalAccessException) {
        throwGlideModuleError(clazz, e)
    } catch (e: NoSuchMethodException) {
        throwGlideModuleError(clazz, e)
    } catch (e: InvocationTargetException) {
        throwGlideModuleError(clazz, e)
    }

    return instance as? GlideModule
        ?: throw RuntimeException("Expected instanceof GlideModule, but found: $instance")
}

/**
 * Reads the whole remaining stream into memory and leaves the stream open. available() is only an
 * estimate, so it merely sizes the first allocation.
 */
fun InputStream.readBytes(): ByteArray {
    val buffer = ByteArrayOutputStream(max(8192, this.available()))
    copyStream(this, buffer)
    return buffer.toByteArray()
}

/**
 * Uses the same file and key that loadUserShortcuts reads. apply() updates memory at once and
 * writes to disk in the background. If serializing throws, the exception is logged and nothing is
 * written.
 */
inline fun saveUserShortcuts(context: Context, shortcuts: HashMap<String, MapItemContract>) {
    val mShortcutFavouritePref = context.getSharedPreferences("ShortcutFavouritePref", Context.MODE_PRIVATE)
    val editor = mShortcutFavouritePref.edit()

    try {
        editor.putString("ShortcutFavouriteListPref", serializeShortcuts(shortcuts))
        editor.apply()
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

fun singletonSet(element: Any?): Set<Any?> {
    return Collections.singleton(element)
}

/**
 * id, name, stationid and timestamp are required, and a missing one throws JSONException. "json"
 * defaults to an empty object and "type" to CLUSTER.
 */
fun parseStopShortcut(jsonObject: JSONObject): MapItem {
    val _id = jsonObject.getString("id")
    val name = jsonObject.getString("name")
    val key = jsonObject.getString("stationid")
    val timestamp = jsonObject.getLong("timestamp")
    var properties: JSONObject? = JSONObject()

    if (jsonObject.has("json")) {
        properties = jsonObject.getJSONObject("json")
    }

    lateinit var type: RouteFailureHandler
    if (jsonObject.has("type")) {
        type = RouteFailureHandler.valueOf(jsonObject.getString("type"))
    } else {
        type = RouteFailureHandler.CLUSTER
    }

    val mapItem = MapItem(_id, name, key, properties, type)
    mapItem.timestamp = timestamp
    return mapItem
}

/**
 * All nine keys are required. A missing key throws JSONException, which makes loadUserShortcuts
 * stop at this entry.
 */
fun parseRouteShortcut(jsonObject: JSONObject): ClusterShortcut {
    val _id = jsonObject.getString("id")
    val name = jsonObject.getString("name")
    val fromStationId = jsonObject.getString("stationfromid")
    val toStationId = jsonObject.getString("stationtoid")
    val fromStationName = jsonObject.getString("stationfromname")
    val toStationName = jsonObject.getString("stationtoname")
    val fromPlace = jsonObject.getString("fromplace")
    val toPlace = jsonObject.getString("toplace")
    val timestamp = jsonObject.getLong("timestamp")

    val clusterShortcut = ClusterShortcut(_id, name, fromStationId, toStationId, fromStationName, toStationName, fromPlace, toPlace)
    clusterShortcut.timestamp = timestamp
    return clusterShortcut
}

/**
 * Sorts the receiver in place, so an unmodifiable list throws UnsupportedOperationException.
 */
fun List<String>.joinSorted(): String {
    Collections.sort(this)
    val builder = StringBuilder(this.size * 16)
    for (index in this.indices) {
        // index is always below size, so a space precedes every element and trim() removes the
        // leading one. Example: ["b", "a"] sorts to ["a", "b"], builds " a b" and returns "a b".
        if (index < this.size) {
            builder.append(" ")
        }
        builder.append(this[index])
    }
    return builder.toString().trim()
}
