package startup

import android.content.Context
import app.util.getAppSessionCount
import app.util.getDaysSinceInstall
import app.util.saveStringPref

/**
 * The app settings and start-up helpers of app.util (AppStartupHelper.kt) under the name these
 * callers use.
 */
object AppStartupHelper {
    @JvmStatic
    fun putSetting(context: Context, key: String?, value: String?) = saveStringPref(context, key, value)

    /**
     * How many times the app has been started.
     */
    @JvmStatic
    fun getLaunchCount(context: Context): Long = getAppSessionCount(context)

    @JvmStatic
    fun getDaysSinceInstall(context: Context): Long = app.util.getDaysSinceInstall(context)

    /**
     * Time since the app was installed, in whole days.
     */
    @JvmStatic
    fun getTimeSinceInstall(context: Context): Long = app.util.getDaysSinceInstall(context)
}
