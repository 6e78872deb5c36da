package app.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * The app's analytics helper (app.ads.util.AnalyticsLogger) under the name the notification and
 * dependency code uses.
 */
public final class AnalyticsLogger {

    /**
     * Logs the event through AnalyticsManager, or straight to Firebase when no handler is set.
     */
    public static void logEvent(Context context, String eventName, Bundle params) {
        app.ads.util.AnalyticsLogger.logAnalyticsEvent(context, eventName, params);
    }

    /**
     * Refuses a null object handed out by a provider.
     */
    public static void log(Object provided) {
        app.ads.util.AnalyticsLogger.checkNonNullProvided(provided);
    }
}
