/*
 * Tracks whether the app is in the foreground for the ad session: resume clears and pause sets
 * AdSessionState.inBackground, and each change is logged locally, remotely and as an analytics
 * event. It follows whatever lifecycle it is added to, which AdManager does for the home activity.
 */
package com.melvovio.isubway.advertising;

import app.ads2.AdLog;
import app.ads2.AdSessionState;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melvovio.analytics.AnalyticsManager;

class AdManagerLifecycleObserver implements DefaultLifecycleObserver {

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        AdSessionState sessionState = AdSessionState.getInstance();
        AdLog.debug("w", "onAppInForeground");
        AdLog.logRemote("w", "app coming to foreground");
        sessionState.inBackground = false;
        AnalyticsManager.getInstance().logEvent("Ad_Manager_Foreground");
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        AdSessionState sessionState = AdSessionState.getInstance();
        AdLog.debug("w", "onAppInBackground");
        AdLog.logRemote("w", "app going to background");
        sessionState.inBackground = true;
        AnalyticsManager.getInstance().logEvent("Ad_Manager_Background");
    }

}
