package tracking;

import app.bundle.AppUtils;

/**
 * Sends an ad analytics event, as the normal-interstitial refresh check logs it.
 */
public final class EventLogger {

    public static void logEvent(String event) {
        AppUtils.logAnalyticsEvent(event);
    }
}
