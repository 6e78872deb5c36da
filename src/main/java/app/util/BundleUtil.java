package app.util;

import android.os.Bundle;

/**
 * Analytics parameter bundles, and the ordering and state values of the transit-mode and
 * station-marker kinds, which are kept as plain ints (1 upwards).
 */
public abstract class BundleUtil {

    /**
     * A bundle holding the one string parameter.
     */
    public static Bundle bundleOf(String key, String value) {
        // Capacity 1 because the bundle holds one parameter.
        Bundle bundle = new Bundle(1);
        bundle.putString(key, value);
        return bundle;
    }

    public static Bundle create(String key, String value) {
        return bundleOf(key, value);
    }

    public static Bundle of(String key, String value) {
        return bundleOf(key, value);
    }

    /**
     * Rank of a mode code (1 METRO, 2 SUBWAY, 3 RAIL, 4 BUS, 5 other) when groups are sorted: its
     * position in that list, from 0.
     */
    public static int getModeOrder(int modeCode) {
        // For example METRO 1 ranks 0 and BUS 4 ranks 3.
        return modeCode - 1;
    }

    /**
     * A marker's state as stored under "selectedstate" in its tag JSON is already the state value
     * the marker icon takes.
     */
    public static int toIconState(int storedState) {
        // Identity: the stored value is used as it is.
        return storedState;
    }
}
