package app.cities;

/**
 * Result of a city list check or a city bundle download: the data changed, or the reason it
 * failed.
 */
public interface ErrorCallback {
    void onDataChanged();

    /**
     * message gives the reason the check or download failed.
     */
    void onFailure(String message);
}
