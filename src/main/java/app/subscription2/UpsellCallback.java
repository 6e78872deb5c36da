package app.subscription2;

/**
 * Receives whether a free trial offer is available.
 */
public interface UpsellCallback {
    void onResult2(boolean z);

    /** The same answer, under the name the main-thread hand-off uses. */
    default void onResult(boolean z) {
        onResult2(z);
    }
}
