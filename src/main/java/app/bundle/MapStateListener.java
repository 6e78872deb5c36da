package app.bundle;

/**
 * Reports whether the map became ready or failed with a message.
 */
public interface MapStateListener {
    void onReady();
    void onError(String msg);

    /** What a bundle download reports: UPDATED is a bundle saved and ready to install. */
    enum OtaState { UPDATED }

    /** onReady, under the name the bundle download reports its state by. */
    default void onMapOtaStatus(OtaState state) {
        onReady();
    }

    /** onError, under the name the bundle download reports a failure by. */
    default void onMapLoadError(String msg) {
        onError(msg);
    }
}
