/*
 * Builds request URLs from string resources, with a shared environment setting that chooses the
 * host. Nearly every request goes through buildMelvoVioUrl. It joins the base URL with cid, rid
 * and city query parameters, then adds extraParams. The environment and extraParams live in this
 * single object, so they must be set before a URL is built for the change to appear in it.
 */
package app.map2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.city.TransitHelper
import app.map2.EnvironmentSwitcher.Environment
import com.google.android.material.datepicker.e
import logging.Logger2

object EnvironmentHolder {
    @JvmField
    var environment = Environment.PRD

    fun setEnvironment(environment: Environment) {
        this.environment = environment
    }
    fun getBaseUrl(context: Context): String {
        var url = "https://${context.getString(R.string.url)}"
        // Only STG swaps in the url_stg host; any other value keeps the url resource.
        if (environment == Environment.STG) {
            url = "https://${context.getString(R.string.url_stg)}"
        }
        e.m("baseurl = ", url, "CommsHelper")
        return url
    }

    fun getCityDataUrl(context: Context): String {
        // The result is base?cid=…&rid=<map_meta_data>&city=… plus any flag and extraParams, with
        // the common_city_data text joined directly onto the end.
        return buildMelvoVioUrl(context, context.getString(R.string.map_meta_data)) + context.getString(R.string.common_city_data)
    }

    fun getRouteUrl(context: FragmentActivity): String {

        return buildMelvoVioUrl(context, context.getString(R.string.map_route)) +context.getString(R.string.common_route_data)
    }

    /**
     * The route request for a given time: common_timed_route_data adds the {type}, {time} and
     * {date} placeholders to the ones of getRouteUrl.
     */
    fun getTimedRouteUrl(context: FragmentActivity): String {
        return buildMelvoVioUrl(context, context.getString(R.string.map_route)) + context.getString(R.string.common_timed_route_data)
    }

    /**
     * The point-to-point routing API is reached at the host named by api_env.
     */
    fun baseUrl(context: Context, apiEnv: String): String {
        return "https://$apiEnv"
    }

    fun getMapDataUrl(context: FragmentActivity): String {
        return buildMelvoVioUrl(context, context.getString(R.string.map_route)) + context.getString(R.string.common_map_data)
    }

    /**
     * The push registration request; its path holds the {package}, {uid}, {token}, {version},
     * {test} and {platform} placeholders that the registration fills in.
     */
    @JvmStatic
    fun getUrl(context: Context): String {
        return buildMelvoVioUrl(context, context.getString(R.string.push_registration)) + context.getString(R.string.common_push_registration_data)
    }

    fun getMapUpdateUrl(context: Context): String {
        return buildMelvoVioUrl(context, context.getString(R.string.map_update)) + context.getString(R.string.map_status)
    }

    fun buildMelvoVioUrl(context: Context, requestId: String): String {
        var mapWaysApp = ""
        // Only the "global" city id adds the mapwayapp flag, after the city parameter.
        if (context.getString(R.string.common_city_id) == "global") {
            mapWaysApp = "&mapwayapp=t"
        }
        // Parts are joined as they stand, with no URL encoding. For example, cid "7", requestId
        // "r" and city "x" give base?cid=7&rid=r&city=x.
        var url =
            getBaseUrl(context) + "?cid=" + getCid(context) + "&rid=" + requestId + "&city=" + getCity(
                context
            ) + mapWaysApp
        url += extraParams
        e.m("url = ", url, "CommsHelper")
        return url
    }

    /**
     * Raw text joined onto every URL from buildMelvoVioUrl and buildCityUrl without any separator
     * being added. It is empty by default, so URLs then carry only the fixed parameters.
     */
    var extraParams: String = ""

    fun getCid(context: Context): String {
        val cid = context.getString(R.string.cid)
        Logger2.debug("CommsHelper", "cid = $cid")
        return cid
    }

    fun getCity(context: Context): String {
        Logger2.debug("CommsHelper", "getCity")
        // In the global build, the city comes from TransitHelper's active city, and common_city_id
        // is used when that city is null.
        if (context.getString(R.string.common_city_id) == "global") {
            TransitHelper.getInstance()
            val city = TransitHelper.getActiveCity(context)
            e.m("getActiveCity = ", city, "CommsHelper")
            if (city == null) {
                return context.getString(R.string.common_city_id)
            }
            return city
        }
        return context.getString(R.string.common_city_id)
    }

    fun buildCityUrl(context: Context, requestId: String): String {
        // Unlike buildMelvoVioUrl, this puts extraParams before &city and never adds the mapwayapp
        // flag.
        val url =
            getBaseUrl(context) + "?cid=" + getCid(context) + "&rid=" + requestId + extraParams + "&city=" + getCity(
                context
            )
        e.m("url = ", url, "CommsHelper")
        return url
    }
}
