package tracking;

/**
 * The app-wide tracker instance, created on first use.
 */
public final class AppTracker {

    private static AppTracker instance;

    /**
     * Synchronized so concurrent first calls still make one instance.
     */
    public static synchronized AppTracker getInstance() {
        if (instance == null) {
            instance = new AppTracker();
        }
        return instance;
    }
}
