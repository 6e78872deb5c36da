package app.departures;

/**
 * Told when a departures request could not be made or failed.
 */
public interface DepartureListener {
    void onDepartureRequestFailed(String cause);
}
