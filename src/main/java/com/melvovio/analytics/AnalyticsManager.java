package com.melvovio.analytics;

import app.service.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * <p>
 * Handles Firebase Analytics access</p>
 * <p>
 * To use:</p>
 * <code>
 * // when application starts<br>
 * AnalyticsManager.getInstance().initFirebase(context);
 * <p>
 * // at point in program when analytics should be paused<br>
 * AnalyticsManager.getInstance().pauseAnalytics();<br>
 * <p>
 * // at point in program when analytics should be resumed<br>
 * AnalyticsManager.getInstance().resumeAnalytics();
 * <p>
 * // to log an event<br>
 * AnalyticsManager.getInstance().logEvent("name");<br>
 */
public class AnalyticsManager {

    /**
     * Preferences file that holds the opt-in flag; initFirebase, isAnalyticsOptedIn and the opt
     * methods all read or write this key.
     */
    private static final String PREFS_ANALYTICS = "Analytics";
    private static final String KEY_ANALYTICS_OPT_IN = "UserOptedIn";
    private static final String TAG = "com.melvovio.analytics.AnalyticsManager";

    /**
     * Created lazily by getInstance on the first call; all callers share this one object.
     */
    public static AnalyticsManager instance;
    /**
     * Static, so once enabled it stays on for every caller, and debug lines are written even when
     * events are not sent.
     */
    public static boolean debugEnabled = false;


    /**
     * Held in memory only and not written to preferences, so a new process always starts unpaused.
     */
    public boolean paused = false;

    /**
     * {@code true} if user has opted in to analytics
     */
    public boolean optedIn = true;


    /**
     * {@code true} once Firebase has been initialised
     */
    public boolean firebaseInitialised = false;


    /**
     * <p>
     * getter
     *
     * @return AnalyticsManager
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * <p>
     * Helper to enable debug for test builds</p>
     */
    public void enableDebug() {
        debugEnabled = true;
    }

    /**
     * @return {@code true} if we can send analytics
     */
    public final boolean canSendAnalytics() {
        // Both must hold: opted in and not paused. Every logging method checks this before
        // sending.
        return optedIn && !paused;
    }


    /**
     * <p>
     * Init Firebase</p>
     *
     * @param context Context
     */
    public void initFirebase(Context context) {

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_ANALYTICS, Context.MODE_PRIVATE);
            // A missing key counts as opted in, matching the field default.
            optedIn = sp.getBoolean(KEY_ANALYTICS_OPT_IN, true);
        }

        // The FirebaseAnalytics instance is kept in the shared TaskCallback field; every method
        // below reads it from there and casts it back.
        TaskCallback.getSharedInstance().firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Collection is switched to match the current opt-in and pause state. optUserIn and
        // optUserOut call this method again, so a change takes effect at once.
        if (canSendAnalytics()) {
            Log.d(TAG, "initFirebase canSendAnalytics? true");
            ((FirebaseAnalytics) TaskCallback.getSharedInstance().firebaseAnalytics).setAnalyticsCollectionEnabled(true);
        } else {
            Log.d(TAG, "initFirebase canSendAnalytics? false");
            ((FirebaseAnalytics) TaskCallback.getSharedInstance().firebaseAnalytics).setAnalyticsCollectionEnabled(false);
        }
        // Until this is set, all logging methods send nothing.
        firebaseInitialised = true;
    }


    /**
     * <p>
     * Log Firebase screen name</p>
     * <p>
     *
     * @param activity Activity</p>
     * @param name     String</p>
     */
    public void logFirebaseScreenName(Activity activity, String name) {

        // Sends nothing before initFirebase has run or while analytics is blocked.
        if (firebaseInitialised && canSendAnalytics()) {
            if ((TaskCallback.getSharedInstance().firebaseAnalytics != null) && (activity != null)) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, name);
                params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getName());
                ((FirebaseAnalytics) TaskCallback.getSharedInstance().firebaseAnalytics).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            }
        }

        // The debug line is written whether or not the event was sent.
        if (debugEnabled) {
            Log.d(TAG, "Analytics: Screen Name[" + name + "] class[" + activity.getClass().getName() + "]");
        }
    }

    /**
     * <p>
     * Log Firebase screen name</p>
     * <p>
     *
     * @param fragment Fragment</p>
     * @param name     String</p>
     */
    public void logFirebaseScreenName(Fragment fragment, String name) {

        if (firebaseInitialised && canSendAnalytics()) {
            if ((TaskCallback.getSharedInstance().firebaseAnalytics != null) && (fragment != null)) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, name);
                params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, fragment.getClass().getName());
                ((FirebaseAnalytics) TaskCallback.getSharedInstance().firebaseAnalytics).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            }
        }

        if (debugEnabled) {
            Log.d(TAG, "Analytics: Screen Name[" + name + "] class[" + fragment.getClass().getName() + "]");
        }
    }

    /**
     * <p>
     * Update Firebase User property</p>
     *
     * @param name  String event name
     * @param value String value
     */
    public void updateFirebaseUserProperty(String name, String value) {

        if (firebaseInitialised && canSendAnalytics()) {
            FirebaseAnalytics analytics = (FirebaseAnalytics) TaskCallback.getSharedInstance().firebaseAnalytics;
            if (analytics != null) {
                analytics.setUserProperty(name, value);
                Log.d("Analytics", "firebaseAnalytics.setUserProperty(" + name + "," + value + ")");
            }
        }

        if (debugEnabled) {
            Log.d(TAG, "Analytics: User Property[" + name + "] value[" + value + "]");
        }
    }


    /**
     * <p>
     * Log Event to Firebase analytics</p>
     *
     * @param name String event name
     */
    public void logEventToFirebase(String name) {

        if (firebaseInitialised && canSendAnalytics()) {
            FirebaseAnalytics analytics = (FirebaseAnalytics) TaskCallback.getSharedInstance().firebaseAnalytics;
            if (analytics != null && name != null) {
                // sanitise the event name and limit it to 40 characters
                String tmpName = name.replace(" ", "_");
                String newName = tmpName.replaceAll("[^a-zA-Z0-9_]", "");
                if (newName.length() > 40) {
                    newName = newName.substring(0, 40);
                }
                Bundle bundle = new Bundle();
                // An empty bundle is sent, so the event carries no parameters.
                analytics.logEvent(newName, bundle);
            }
        }

        if (debugEnabled) {
            Log.d(TAG, "Analytics: Event[" + name + "]");
        }
    }

    /**
     * <p>
     * Log Event to Firebase analytics</p>
     *
     * @param name   String event name
     * @param params Bundle params to send with event
     */
    public void logEventToFirebase(String name, Bundle params) {

        if (firebaseInitialised && canSendAnalytics()) {
            FirebaseAnalytics analytics = (FirebaseAnalytics) TaskCallback.getSharedInstance().firebaseAnalytics;
            if (analytics != null && name != null) {
                // sanitise the event name and limit it to 40 characters
                String tmpName = name.replace(" ", "_");
                String newName = tmpName.replaceAll("[^a-zA-Z0-9_]", "");
                if (newName.length() > 40) {
                    newName = newName.substring(0, 40);
                }
                // The caller's bundle is passed through unchanged; only the name is sanitised.
                analytics.logEvent(newName, params);
            }
        }

        // The debug line is written whether or not the event was sent.
        if (debugEnabled) {
            Log.d(TAG, "Analytics: Event[" + name + "] Param[" + params.toString() + "]");
        }
    }

    /**
     * <p>
     * Log Event to Firebase analytics</p>
     *
     * @param name  String event name
     * @param param String param name
     * @param value String param value
     */
    public void logEventToFirebase(String name, String param, String value) {

        if (firebaseInitialised && canSendAnalytics()) {
            // The bundle holds only the single string parameter given.
            Bundle params = new Bundle();
            params.putString(param, value);
            FirebaseAnalytics analytics = (FirebaseAnalytics) TaskCallback.getSharedInstance().firebaseAnalytics;
            if (analytics != null && name != null) {
                // sanitise the event name and limit it to 40 characters
                String tmpName = name.replace(" ", "_");
                String newName = tmpName.replaceAll("[^a-zA-Z0-9_]", "");
                if (newName.length() > 40) {
                    newName = newName.substring(0, 40);
                }
                analytics.logEvent(newName, params);
            }
        }

        if (debugEnabled) {
            Log.d(TAG, "Analytics: Event[" + name + "] Param[" + param + "," + value + "]");
        }
    }

    /**
     * <p>
     * Log Event to Firebase analytics</p>
     *
     * @param name  String event name
     * @param param String param name
     * @param value boolean param value
     */
    public void logEventToFirebase(String name, String param, boolean value) {

        if (firebaseInitialised && canSendAnalytics()) {
            // The bundle holds only the single boolean parameter given.
            Bundle params = new Bundle();
            params.putBoolean(param, value);
            FirebaseAnalytics analytics = (FirebaseAnalytics) TaskCallback.getSharedInstance().firebaseAnalytics;
            if (analytics != null && name != null) {
                // sanitise the event name and limit it to 40 characters
                String tmpName = name.replace(" ", "_");
                String newName = tmpName.replaceAll("[^a-zA-Z0-9_]", "");
                if (newName.length() > 40) {
                    newName = newName.substring(0, 40);
                }
                analytics.logEvent(newName, params);
            }
        }

        if (debugEnabled) {
            Log.d(TAG, "Analytics: Event[" + name + "] Param[" + param + "," + value + "]");
        }
    }

    /**
     * <p>
     * Return whether Firebase Analytics is intialised or not</p>
     *
     * @return boolean
     */
    public boolean isFirebaseInitialised() {
        return firebaseInitialised;
    }

    /**
     * <p>
     * send event to Firebase Analytics, only sends if opted in
     * <p>
     *
     * @param eventName String
     */
    public void logEvent(String eventName) {
        logEventToFirebase(eventName);
    }

    /**
     * <p>
     * send event to Firebase Analytics, only sends if opted in
     * <p>
     *
     * @param eventName String
     * @param property  String
     */
    public void logEvent(String eventName, Bundle property) {
        logEventToFirebase(eventName, property);
    }

    /**
     * <p>
     * send event to Firebase Analytics, only sends if opted in
     * <p>
     *
     * @param eventName    String
     * @param propertyName String
     * @param propertyVal  String
     */
    public void logEvent(String eventName, String propertyName, String propertyVal) {
        logEventToFirebase(eventName, propertyName, propertyVal);
    }

    /**
     * <p>
     * send property to Firebase Analytics, only sends if opted in
     * <p>
     *
     * @param propertyName String
     * @param propertyVal  String
     */
    public void updateUserProperty(String propertyName, String propertyVal) {
        updateFirebaseUserProperty(propertyName, propertyVal);
    }

    /**
     * <p>
     * sets a flag used to pause analytics</p>
     */
    public void pauseAnalytics() {
        // Only stops the methods here from sending; the Firebase collection flag set by
        // initFirebase is left unchanged.
        paused = true;
    }

    /**
     * <p>
     * resume analytics</p>
     * <p>
     */
    public void resumeAnalytics() {
        // Only lets the methods here send again; the Firebase collection flag is not touched.
        paused = false;
    }

    /**
     * <p>
     * Check for Analytics Opt-In</p>
     * <p>
     *
     * @param context Context</p>
     * @return boolean true if user is opted in for analytics
     */
    public boolean isAnalyticsOptedIn(Context context) {

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_ANALYTICS, Context.MODE_PRIVATE);
            // Reloads the cached flag from preferences; with a null context the last cached value
            // is returned.
            optedIn = sp.getBoolean(KEY_ANALYTICS_OPT_IN, true);
        }
        return optedIn;
    }

    /**
     * <p>
     * Opt user in to analytics</p>
     * <p>
     *
     * @param context Context</p>
     */
    public void optUserIn(Context context) {

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_ANALYTICS, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean(KEY_ANALYTICS_OPT_IN, true);
            // apply writes in the background, so the in-memory flag is set right away for
            // initFirebase to read.
            ed.apply();
            optedIn = true;
        }

        // Applies the new flag to Firebase collection; with a null context the flag stays as it
        // was.
        initFirebase(context);
    }

    /**
     * <p>
     * Opt user out of analytics</p>
     * <p>
     *
     * @param context Context
     */
    public void optUserOut(Context context) {

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_ANALYTICS, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean(KEY_ANALYTICS_OPT_IN, false);
            ed.apply();
            // Set before initFirebase runs, so collection is switched off in the same call.
            optedIn = false;
        }

        initFirebase(context);
    }

    /**
     * Opts the user in or out, as the settings switch is set.
     */
    public void setAnalyticsOptIn(Context context, boolean optIn) {
        if (optIn) {
            optUserIn(context);
        } else {
            optUserOut(context);
        }
    }

    /**
     * @deprecated Use {@link
     * AnalyticsManager#isFirebaseInitialised()} instead.
     */
    @Deprecated
    @SuppressWarnings("DeprecatedIsStillUsed")
    public boolean isInitialised() {
        return isFirebaseInitialised();
    }
}
