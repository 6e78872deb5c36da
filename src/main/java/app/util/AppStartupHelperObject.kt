package app.util


/**
 * Colours read from the bus data, for the stop lists.
 */
object AppStartupHelper {
    /**
     * The colour ("#RRGGBB", "#AARRGGBB" or a short hex code), or fallback when it can't be read.
     */
    @JvmStatic
    fun parseColor(fallback: Int, color: String): Int = fallback.toSafeColorInt(color)
}
