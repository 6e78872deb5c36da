package config

import android.content.Context

/**
 * The push registration URL of the current server (app.map2.EnvironmentHolder.getUrl), under the
 * name the start-up and push code use.
 */
object EnvironmentHolder {
    @JvmStatic
    fun getUrl(context: Context): String = app.map2.EnvironmentHolder.getUrl(context)
}
