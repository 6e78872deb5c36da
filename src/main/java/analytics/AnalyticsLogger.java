package analytics;

/**
 * Notes when an interstitial has been shown (the blended ads set it).
 */
public final class AnalyticsLogger {
    public static AnalyticsLogger instance;

    public boolean adShown;

    /**
     * The instance is created on the first call, and the public field can also be replaced or
     * cleared directly.
     */
    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }
}
