package app.departures;

/**
 * Told when a departures request could not be made or failed.
 */
public interface RailDataCallback {
    /**
     * Implementers get only the message text, not the exception or the response.
     */
    void onDeparturesError(String message);
}
