package app.config

import android.content.Context
import app.util.getStringPref

/**
 * The app settings and start-up helpers of app.util (AppStartupHelper.kt) under the name these
 * callers use.
 */
object AppStartupHelper {
    @JvmStatic
    fun getConfigString(context: Context, key: String?): String? = getStringPref(context, key)

    @JvmStatic
    fun readConfig(context: Context, key: String?): String? = getStringPref(context, key)
}
