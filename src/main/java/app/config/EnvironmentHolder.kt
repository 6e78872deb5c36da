package app.config

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.map2.EnvironmentSwitcher.Environment

/**
 * The server environment and the URLs built on it (app.map2.EnvironmentHolder), under the names
 * the city list, place search and route screens use.
 */
object EnvironmentHolder {
    var environment: Environment
        get() = app.map2.EnvironmentHolder.environment
        set(value) {
            app.map2.EnvironmentHolder.environment = value
        }

    val current: Environment
        get() = app.map2.EnvironmentHolder.environment

    /**
     * Extra query parameters added to every request (see app.map2.EnvironmentHolder.extraParams).
     */
    val clientKey: String
        get() = app.map2.EnvironmentHolder.extraParams

    val extraParams: String
        get() = app.map2.EnvironmentHolder.extraParams

    val urlSuffix: String
        get() = app.map2.EnvironmentHolder.extraParams

    fun getServerUrl(context: Context): String = app.map2.EnvironmentHolder.getBaseUrl(context)

    fun getAppId(context: Context): String = app.map2.EnvironmentHolder.getCid(context)

    fun getBaseUrl(context: Context): String = app.map2.EnvironmentHolder.getBaseUrl(context)

    fun getOsmUrl(context: Context): String = app.map2.EnvironmentHolder.getBaseUrl(context)

    fun getCid(context: Context): String = app.map2.EnvironmentHolder.getCid(context)

    fun getCityCode(context: Context): String = app.map2.EnvironmentHolder.getCity(context)

    @JvmStatic
    fun getRouteUrl(activity: FragmentActivity): String = app.map2.EnvironmentHolder.getRouteUrl(activity)

    @JvmStatic
    fun getTimedRouteUrl(activity: FragmentActivity): String = app.map2.EnvironmentHolder.getTimedRouteUrl(activity)
}
