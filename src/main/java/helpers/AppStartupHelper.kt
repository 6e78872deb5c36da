package helpers

import app.util.toSafeColorInt

/**
 * The app settings and start-up helpers of app.util (AppStartupHelper.kt) under the name these
 * callers use.
 */
object AppStartupHelper {
    @JvmStatic
    fun parseColor(fallback: Int, color: String): Int = fallback.toSafeColorInt(color)
}
