package app.cities

import android.content.Context
import app.util.getAppSessionCount

/**
 * The app settings and start-up helpers of app.util (AppStartupHelper.kt) under the name these
 * callers use.
 */
object AppStartupHelper {
    /**
     * How many times the app has been started.
     */
    @JvmStatic
    fun getUsageCount(context: Context): Long = getAppSessionCount(context)
}
