package n3;

/**
 * Reads the station indexes out of one link of a service chain ("serviceCode,fromIndex,toIndex",
 * as the network's pendingLegs hold them).
 */
public final class AppExecutors {
    private AppExecutors() {
    }

    /** The index of the station the link starts at. */
    public static int stationIndex(String link) {
        // Example: "L1,4,9" gives 4. A link with fewer fields, or one with a non-numeric field,
        // throws.
        return Integer.parseInt(link.split(",")[1]);
    }

    /** The index of the station the link ends at. */
    public static int lastStationIndex(String link) {
        // Example: "L1,4,9" gives 9.
        return Integer.parseInt(link.split(",")[2]);
    }
}
