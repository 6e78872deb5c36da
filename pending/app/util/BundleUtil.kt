package app.util

import android.os.Bundle

/**
 * Analytics parameter bundles, and the ordering and state values of the transit-mode and
 * station-marker kinds, which are kept as plain ints (1 upwards).
 */
object BundleUtil {
    /**
     * A bundle holding the one string parameter.
     */
    @JvmStatic
    fun bundleOf(key: String, value: String?): Bundle {
        val bundle = Bundle(1)
        bundle.putString(key, value)
        return bundle
    }

    /**
     * Rank of a mode code (1 METRO, 2 SUBWAY, 3 RAIL, 4 BUS, 5 other) when groups are sorted:
     * its position in that list, from 0.
     */
    @JvmStatic
    fun getModeOrder(modeCode: Int): Int = modeCode - 1

    /**
     * A marker's state as stored under "selectedstate" in its tag JSON is already the state
     * value the marker icon takes.
     */
    @JvmStatic
    fun toIconState(storedState: Int): Int = storedState
}
