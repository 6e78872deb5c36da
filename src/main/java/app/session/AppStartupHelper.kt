package app.session

import android.content.Context
import app.util.getAppSessionCount

/**
 * The app settings and start-up helpers of app.util (AppStartupHelper.kt) under the name these
 * callers use.
 */
object AppStartupHelper {
    @JvmStatic
    fun getAppSessionCount(context: Context): Long = app.util.getAppSessionCount(context)
}
