package geometry;

import tracking.AppTracker;

/**
 * Keeps the tracker handed over at start-up.
 */
public final class PolylineDecoder {

    /**
     * Null until start-up assigns it, so readers before then get null.
     */
    public static AppTracker tracker;
}
