package analytics;

import com.melvovio.analytics.AnalyticsManager;

/**
 * The analytics logger of the ad callbacks and launch tasks: hands events on to AnalyticsManager
 * and notes when an interstitial has been shown.
 */
public final class AnalyticsLogger {
    public static AnalyticsLogger instance;

    public boolean adShown;

    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    public void logEvent(String eventName) {
        AnalyticsManager.getInstance().logEvent(eventName);
    }
}
