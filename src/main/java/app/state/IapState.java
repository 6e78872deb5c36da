package app.state;

/**
 * Whether the user held a purchase at the last purchase update, as the home screen records it.
 */
public final class IapState {
    private static IapState instance;

    public boolean subscribed;

    /**
     * Created on first use; subscribed starts false.
     */
    public static IapState getInstance() {
        if (instance == null) {
            instance = new IapState();
        }
        return instance;
    }
}
