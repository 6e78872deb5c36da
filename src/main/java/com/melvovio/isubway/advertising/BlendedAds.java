/*
 * Gates and drives blended-mode interstitials. getInstance builds one instance with default
 * frequency settings and registers it as the BlendedAdController's config;
 * triggerBlendedInterstitial checks purchases, the remote flag, consent and install age before
 * posting a delayed DispatchTask on the main thread. unpauseAds clears paused and goes back
 * through the same gate, while the InterstitialListener callbacks only log or mark the ad as
 * shown. showInteractionType colours a debug label by interaction type when the blended_ads_debug
 * preference is on, and InterstitialTimer clears the restricted flag when its countdown ends.
 */
package com.melvovio.isubway.advertising;

import app.util.AppStartupHelperKt;

import analytics.AnalyticsLogger;

import app.ads.DispatchTask;

import app.ads2.BlendedAdController;
import app.ads2.InterstitialListener;
import app.ads2.InterstitialRefreshManager;
import app.ads2.RefreshManager;

import app.subscription2.SubscriptionManager;

import app.config.RemoteConfig;

import debugview.DebugViewTimer;

import util.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.d;
import com.google.android.ump.ConsentInformation;
import com.melvovio.analytics.AnalyticsManager;

import java.lang.ref.WeakReference;

import logging.Logger2;

public final class BlendedAds implements InterstitialListener {

    public RefreshManager frequencyState;
    public InterstitialRefreshManager adConfig;
    /**
     * Weak, so holding the debug label here does not keep its view alive; showInteractionType does
     * nothing while it is unset or cleared.
     */
    public WeakReference<TextView> viewRef;
    /**
     * Non-null after the first debug display, which stops showInteractionType from starting a
     * second timer.
     */
    public CountDownTimer restrictionTimer;
    public static BlendedAds instance;
    /**
     * Cleared by InterstitialTimer.onFinish.
     */
    public boolean restricted;
    /**
     * Cleared by unpauseAds.
     */
    public boolean paused;

    public static BlendedAds getInstance() {

        if (instance == null) {

            BlendedAds p = new BlendedAds();
            InterstitialRefreshManager c = new InterstitialRefreshManager();

            c.interstitialShown = false;
            c.retryCount = 0L;

            // Default config is a 5400-second refresh delay, at most 2 ads per period, and a
            // 60-second backoff.
            c.refreshDelaySeconds = 5400;
            c.maxAdsPerPeriod = 2;
            c.backoffSeconds = 60;

            p.adConfig = c;
            p.frequencyState = RefreshManager.getInstance();
            p.restricted = false;
            p.paused = false;

            // instance must be assigned before the next line, which reads the static field; in the
            // other order the controller would receive null.
            BlendedAds.instance = p;
            BlendedAdController.getInstance().advertisingConfig = instance;

        }
        return instance;

    }

    public static void triggerBlendedInterstitial(FragmentActivity fragmentActivity, int interactionType, BlendedAds pa) {

        boolean hasAdsOnlyYearly = SubscriptionManager.getInstance().hasAdsOnlyYearly();
        // Used only for the log line: (!A || B) && B reduces to B, so the logged value is just
        // hasNonAdsPurchase.
        boolean hasNonAdsPurchase = (!hasAdsOnlyYearly || SubscriptionManager.getInstance().hasNonAdsPurchase()) && SubscriptionManager.getInstance().hasNonAdsPurchase();
        boolean blendedModeEnabled = isBlendedModeEnabled();
        ConsentInformation consentInformation = d.N().consentInformation;
        boolean canRequestAds = consentInformation != null ? consentInformation.canRequestAds() : false;

        Logger2.log("c", "triggerBlendedInterstitial [" + hasNonAdsPurchase + "] [" + blendedModeEnabled + "] [" + canRequestAds + "] [" + AppStartupHelperKt.getDaysSinceInstall(fragmentActivity) + "]");

        // The purchase part reduces to hasNonAdsPurchase being false, since when it is true both
        // arms fail; blended mode must also be on.
        if (((SubscriptionManager.getInstance().hasAdsOnlyYearly() && !SubscriptionManager.getInstance().hasNonAdsPurchase()) || !SubscriptionManager.getInstance().hasNonAdsPurchase()) && isBlendedModeEnabled()) {
            ConsentInformation consent = d.N().consentInformation;
            // A null consent object counts as not allowed. Install age must be above one day, so
            // day 1 is blocked and day 2 passes.
            if ((consent != null ? consent.canRequestAds() : false) && AppStartupHelperKt.getDaysSinceInstall(fragmentActivity) > 1) {
                Logger2.log("c", "triggerBlendedInterstitial allowed");
                // Posted to the main looper 500 ms later, so the caller returns before the
                // dispatch runs, and the task holds the activity until then.
                new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(interactionType, fragmentActivity, 5, pa), 500);
                return;
            }
        }
        Logger2.log("c", "triggerBlendedInterstitial blocked");
    }

    @Override
    public void onInterstitialShown() {
        AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
        analyticsLogger.adShown = true;
        Logger2.log("ADVERTISING_BUSINESS_LOGIC", "Ad shown");
    }

    @Override
    public void onInterstitialDismissed() {
        Logger2.log("ADVERTISING_BUSINESS_LOGIC", "Ad dismissed");
    }

    @Override
    public void onInterstitialFailed() {
        Logger2.log("ADVERTISING_BUSINESS_LOGIC", "Show Ad Failed");
    }

    /**
     * Does nothing unless blended mode is on; the trigger then re-checks each gate, so unpausing
     * does not by itself show an ad.
     */
    public static void unpauseAds(FragmentActivity fragmentActivity){
        if (isBlendedModeEnabled()) {

            Logger2.log("c", "unPauseAds");

            Bundle b = new Bundle();
            b.putString("ads_unpaused", "c");

            AnalyticsManager.getInstance().logEvent("user_action", b);

            BlendedAds.getInstance().paused = false;

            BlendedAds.triggerBlendedInterstitial(fragmentActivity, 2, BlendedAds.getInstance());

        }

    }

    public static boolean isBlendedModeEnabled() {
        return RemoteConfig.getInstance().getBoolean("ad_interstitial_blended_mode");
    }

    public final void showInteractionType(int p2) {

        Logger2.log("c", "triggerInteractionType [" + StringUtils.describe(p2) + "]");

        // The label must still exist and have a context; a cleared weak reference makes the call a
        // no-op.
        if (viewRef != null && viewRef.get() != null && viewRef.get().getContext() != null) {

            final TextView testView = viewRef.get();

            Context context = testView.getContext();
            SharedPreferences adsSharedPreferences = null;
            boolean prefValue = false;

            if (context != null) {
                adsSharedPreferences = context.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE);
                prefValue = adsSharedPreferences.getBoolean("blended_ads_debug", false);
            }

            if (prefValue) { // debug is turned on
                testView.setVisibility(View.VISIBLE);

                // Types 1 to 4 each get their own colour resource; any other value uses the
                // fallback colour.
                if (p2 == 1) {
                    testView.setBackgroundColor(testView.getContext().getColor(2131034140));
                } else if (p2 == 2) {
                    testView.setBackgroundColor(testView.getContext().getColor(2131034141));
                } else if (p2 == 4) {
                    testView.setBackgroundColor(testView.getContext().getColor(2131034142));
                } else if (p2 == 3) {
                    testView.setBackgroundColor(testView.getContext().getColor(2131034139));
                } else {
                    testView.setBackgroundColor(testView.getContext().getColor(2131035122));
                }

                // Only the first debug display starts the timer, which is given this instance and
                // the label.
                if (restrictionTimer == null) {
                    restrictionTimer = new DebugViewTimer(this, testView).start();
                }

            } else {
                testView.setVisibility(View.GONE);
            }

        }
    }
}
