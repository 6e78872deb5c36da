/*
 * Keeps process-wide advertising state in static fields and acts on it: removeAds switches ads off
 * and removes pending banners, applyAdConfig copies the remote-config ad unit ids and interstitial
 * backoff into the ad settings classes, and initialize queues start-up work on RemoteConfig unless
 * already initialized. The singleton is set from outside through setInstance and owns the
 * lifecycle observer that registerLifecycleObserver attaches to the home activity.
 */
package com.melvovio.isubway.advertising;

import app.ads2.AdLog;
import app.ads2.AdSessionState;
import adstate.AdStateListener;
import app.ads2.InterstitialListener;

import app.config.AdConfig;
import app.settings.AdSettings;
import settings.ActionCallback;

import app.config.RemoteConfig;

import app.consent2.MapViewModel;

import androidx.work.impl.d;

import android.content.Context;

import com.melvovio.advertising.MelvovioBanner;
import com.melvovio.isubway.app.HomeActivity;

import java.util.ArrayList;

public final class AdManager {

    /**
     * When true, initialize returns without queuing anything.
     */
    public static boolean initialized;
    public static AdManager instance;
    public static boolean adsRemoved;
    public AdManagerLifecycleObserver lifecycleObserver;

    /**
     * Told by removeAds once banners are gone; null means no activity callback.
     */
    public static HomeActivity homeActivity;
    public static MapViewModel pendingViewModel;

    public static AdManager getInstance() {
        return instance;
    }

    public static void setInstance(AdManager manager) {
        instance = manager;
    }

    public static boolean isAdsRemoved(){
        return adsRemoved;
    }

    public static void removeAds(){
        // Nothing in this class sets adsRemoved back to false, so removal is one-way here.
        adsRemoved = true;
        AdSessionState sessionState = AdSessionState.getInstance();
        AdLog.debug("w", "setAdvertisingInAppPurchaseState data[A6h5J8ucr6]");
        sessionState.adInProgress = true;
        AdLog.debug("w", "notifyListenersOfStateChange");
        // The cast assumes every non-null listener is a MelvovioBanner. Any other listener type
        // throws a ClassCastException here.
        for (AdStateListener listener : (ArrayList<AdStateListener>) sessionState.pendingRequests) {
            if (listener != null) {
                MelvovioBanner banner = (MelvovioBanner) listener;
                AdLog.debug("MelvovioBanner", "onRemoveAdsStateChange");
                banner.removeBanner();
            }
        }
        // The activity is notified last, after every pending banner has been removed.
        if (homeActivity != null){ homeActivity.onAdsRemoved();}
    }

    public static void applyAdConfig(){

        // The remote value is a long narrowed to int, so values above Integer.MAX_VALUE wrap; a
        // value of 90 stays 90 seconds.
        int backoffSeconds = (int) RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds");

        AdLog.logRemote("h", "setInterstitialBackOffSeconds = " + backoffSeconds);

        AdLog.debug("p", "setInterstitialBackOffDelay [" + backoffSeconds + "]");
        AdSettings.interstitialBackOff = backoffSeconds;

// pick banner id
        String bannerUnit = RemoteConfig.getInstance().getString("ad_admob_banner_id");
        boolean shouldUseAdaptive = RemoteConfig.getInstance().getBoolean("ad_adaptive_banners_enabled");

        // With adaptive banners on, the adaptive id replaces the standard one, which is still read
        // either way; for example, flag true gives the value of ad_admob_adaptive_banner_id.
        if (shouldUseAdaptive) {
            bannerUnit = RemoteConfig.getInstance().getString("ad_admob_adaptive_banner_id");
        }

// interstitial
        String interstitialUnit = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");

        AdLog.logRemote("h", "setAdmobKeys banner = ".concat(bannerUnit));
        AdLog.logRemote("h", "setAdmobKeys interstitial = ".concat(interstitialUnit));

        AdLog.debug("p", "setAdmobKeys banner[" + bannerUnit + "] interstitial[" + interstitialUnit + "]");

        // Results go into static fields of other classes, so later readers see whatever the last
        // call wrote.
        ActionCallback.adBannerId = bannerUnit;
        AdConfig.adUnitId = interstitialUnit;

    }

    public static void initialize(Context context, InterstitialListener interstitialListener){

        if (initialized) {
            return;
        }
        // The work is handed to RemoteConfig.execute instead of running here; the listener and
        // context are passed to d as constructor arguments.
        RemoteConfig.getInstance().execute(new d(22, interstitialListener, context));

    }

    public void registerLifecycleObserver(HomeActivity homeActivity){
        // Created lazily and reused, so repeated calls add the same observer; LifecycleRegistry
        // ignores an observer it already holds on the same lifecycle.
        if (lifecycleObserver == null) {lifecycleObserver = new AdManagerLifecycleObserver();}
// register lifecycle observer
        homeActivity.getLifecycle().addObserver(lifecycleObserver);
    }

}
