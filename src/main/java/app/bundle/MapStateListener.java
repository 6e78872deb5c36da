/*
 * Callback reporting that the map is ready, or an error with a message.
 */
package app.bundle;

public interface MapStateListener {
    void onReady();
    void onError(String msg);
}
