package app.environment

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.map2.EnvironmentSwitcher.Environment
import com.melvovio.isubway.R

/**
 * The server environment and the URLs built on it (app.map2.EnvironmentHolder), under the names
 * the debug screen and the station and route screens use.
 */
object EnvironmentHolder {
    var environment: Environment
        get() = app.map2.EnvironmentHolder.environment
        set(value) {
            app.map2.EnvironmentHolder.environment = value
        }

    @JvmName("currentEnvironment")
    fun getEnvironment(): Environment = app.map2.EnvironmentHolder.environment

    /**
     * Appended to every request URL; the debug screen toggles "&debug=t" here.
     */
    var debugSuffix: String
        get() = app.map2.EnvironmentHolder.extraParams
        set(value) {
            app.map2.EnvironmentHolder.extraParams = value
        }

    fun getBaseUrl(context: Context?): String = app.map2.EnvironmentHolder.getBaseUrl(context!!)

    /**
     * The city request for requestId on the current server.
     */
    fun getBaseUrl(context: Context, requestId: String): String =
        app.map2.EnvironmentHolder.buildCityUrl(context, requestId)

    fun baseUrl(context: Context, apiEnv: String): String = app.map2.EnvironmentHolder.baseUrl(context, apiEnv)

    fun buildUrl(context: Context, requestId: String): String =
        app.map2.EnvironmentHolder.buildMelvoVioUrl(context, requestId)

    fun getCid(context: Context?): String = app.map2.EnvironmentHolder.getCid(context!!)

    fun getCommsCity(context: Context?): String = app.map2.EnvironmentHolder.getCity(context!!)

    fun getCityData(context: Context, requestId: String): String =
        app.map2.EnvironmentHolder.buildMelvoVioUrl(context, requestId)

    fun getPushRegistration(context: Context?): String = app.map2.EnvironmentHolder.getUrl(context!!)

    /**
     * Online journeys leaving now.
     */
    fun getOnlineJpNow(activity: FragmentActivity?): String = app.map2.EnvironmentHolder.getRouteUrl(activity!!)

    /**
     * Online journeys for a chosen time.
     */
    fun getOnlineJp(activity: FragmentActivity?): String = app.map2.EnvironmentHolder.getTimedRouteUrl(activity!!)

    /**
     * Live departures of a station; the path holds the {id} placeholder.
     */
    fun getDepartures(context: Context?): String =
        app.map2.EnvironmentHolder.buildCityUrl(context!!, context.getString(R.string.departures_host)) +
            context.getString(R.string.departures_path)
}
