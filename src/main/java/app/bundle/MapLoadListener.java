/*
 * Callback for map content loaded from a file, with an initMap flag.
 */
package app.bundle;

public interface MapLoadListener {
    void onMapLoadedFromFile(String result, boolean initMap);
}
