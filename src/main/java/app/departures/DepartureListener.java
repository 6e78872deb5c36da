package app.departures;

/**
 * A screen told about departure request failures as onDepartureRequestFailed.
 */
public interface DepartureListener extends RailDataCallback {
    void onDepartureRequestFailed(String cause);

    /**
     * Hands the message on unchanged, so the screen handles a generic error as its own failure.
     */
    @Override
    default void onDeparturesError(String message) {
        onDepartureRequestFailed(message);
    }
}
