package app.core;

import app.log.AdLogger;
import app.service.TaskCallback;
import app.tooltip.TooltipManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;

/**
 * What the app tracks, reached through the home screen's container: the usage and crash
 * collection switches the start-up tasks set from the user's consent, and the taps the tips
 * depend on (TooltipManager).
 */
public final class Tracker {

    public final void onSwapPressed() {
        // Tells the tips that the swap was used.
        TooltipManager.getInstance().onSwapPressed();
    }

    /** After a shortcut pick: closes the shortcut search, back to the shortcuts list. */
    public final void refresh() {
        // Precondition: the home screen's container has been made; AppContainer.instance is read
        // without a null check.
        AppContainer.instance.controller.popBackStackSafely();
    }

    /** Usage analytics collection; effective once analytics has been set up. */
    public final void setAnalyticsEnabled(boolean enabled) {
        // Until analytics is set up the field is null and the switch is dropped, not stored for
        // later.
        Object analytics = TaskCallback.getSharedInstance().firebaseAnalytics;
        if (analytics != null) {
            ((FirebaseAnalytics) analytics).setAnalyticsCollectionEnabled(enabled);
        }
    }

    public final void setPerformanceCollectionEnabled(boolean enabled) {
        // Performance and crash switches go straight to the Firebase singletons, so they take
        // effect whenever they are called.
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(enabled);
    }

    public final void setCrashReportingEnabled(boolean enabled) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }

    /** The ad log written on the device, kept with the crash reports' consent. */
    public final void setRemoteLogging(boolean enabled) {
        AdLogger.Companion.getInstance().setLoggingEnabled(null, enabled);
    }
}
