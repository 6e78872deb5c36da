/*
 * Handles the full-screen lifecycle of one shown InterstitialAd for an InterstitialManager. Each
 * of the three SDK callbacks logs locally and remotely. Show and show-fail events also send
 * analytics with a per-day counter and, when the ad is set, its mediation adapter name. The
 * owner's callback is notified first, then each listener in the static
 * InterstitialManager.listeners. This is the path by which InterstitialRefreshManager learns of
 * dismissal, display and failure.
 */
package app.ads2;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.bundle.AppUtils;
import app.support.AdInspectorCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.List;

public final class InterstitialShowCallback extends FullScreenContentCallback {
    public final InterstitialManager owner;


    public final FragmentActivity activity;
    public final InterstitialAd ad;

    public InterstitialShowCallback(InterstitialManager owner, FragmentActivity activity, InterstitialAd ad) {
        this.owner = owner;
        this.activity = activity;
        this.ad = ad;
    }

    /**
     * Called when fullscreen content is dismissed.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        List<InterstitialListener> listeners = InterstitialManager.listeners;
        FragmentActivity activity = this.activity;
        InterstitialManager owner = this.owner;

        AdLog.info("e", "onAdDismissedFullScreenContent");
        AppUtils.logAnalyticsEvent("Ads_Admob_Interstitial_Dismiss");

        AdLog.recordEntry("onAdDismissed");
        AdLog.logRemote("e", "showCampaign onAdDismissed");

        // The last-interstitial time is saved only while the activity exists and is not destroyed;
        // owner and listeners are notified either way.
        if (activity != null && !activity.isDestroyed()) {
            InterstitialManager2.saveLastInterstitialTime(activity);
        }

        // The owner callback runs before the listeners, so any state it saves is in place when
        // refresh logic reacts.
        owner.callback.onInterstitialDismissed(activity);

        for (InterstitialListener listener : listeners) {
            listener.onInterstitialDismissed();
        }
    }

    /**
     * Called when fullscreen content failed to show.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        List<InterstitialListener> listeners = InterstitialManager.listeners;
        InterstitialAd ad = this.ad;
        FragmentActivity activity = this.activity;
        InterstitialManager owner = this.owner;

        AdLog.info("e", "onAdFailedToShowFullScreenContent");

        AdLog.info("e", "ad error [" + error.getMessage() + "]");

        AdLog.recordEntry("onAdFailedToShowFullScreenContent [" + error.getMessage() + "]");
        AdLog.logRemote("e", "onAdFailedToShowFullScreenContent [" + error.getMessage() + "]");

        Bundle params = new Bundle();
        // Labels the event "showLoadedAd" to tell show failures apart from getCampaign and
        // showCampaign load failures.
        params.putString("method", "showLoadedAd");

        String adType = "normal";
        if (owner.callback.isInterstitialAvailable()) {
            adType = "blended";
        }

        params.putString("type", adType);

        // The mediation key is included only when the ad is non-null; otherwise that part is
        // skipped rather than failing.
        if (ad != null) {
            AdLog.debug("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
            params.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
        }

        params.putString("error", error.getMessage());
        // Show failures have their own daily counter, separate from load failures.
        int count = AdInspectorCallback.incrementDailyCounter(activity, "Ads_Admob_Interstitial_Show_Fail");
        params.putInt("count", count);
        AppUtils.logAnalyticsEvent(params, "Ads_Admob_Interstitial_Show_Fail");

        // Unlike a load failure, a show failure does not clear the owner's stored ad and does not
        // touch AdFailureBackoff.
        owner.callback.onInterstitialFailed();

        for (InterstitialListener listener : listeners) {
            listener.onInterstitialFailed();
        }
    }

    /**
     * Called when fullscreen content is shown.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        List<InterstitialListener> listeners = InterstitialManager.listeners;
        InterstitialAd ad = this.ad;
        FragmentActivity activity = this.activity;
        InterstitialManager owner = this.owner;

        AdLog.info("e", "onAdShowedFullScreenContent");

        AdLog.recordEntry("onAdShowedFullScreenContent");
        AdLog.logRemote("e", "onAdShowedFullScreenContent");

        Bundle params = new Bundle();

        String adType = "normal";
        if (owner.callback.isInterstitialAvailable()) {
            adType = "blended";
        }

        params.putString("type", adType);

        // Successful shows increment a separate "Show_Done" counter whose new value goes into the
        // event.
        int count = AdInspectorCallback.incrementDailyCounter(activity, "Ads_Admob_Interstitial_Show_Done");
        params.putInt("count", count);

        if (ad != null) {
            AdLog.debug("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");
            params.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());
        }

        AppUtils.logAnalyticsEvent(params, "Ads_Admob_Interstitial_Show_Done");

        // The owner hears of the shown ad before each listener, matching the order used for
        // dismissal and failure.
        owner.callback.onInterstitialShown(activity);

        for (InterstitialListener listener : listeners) {
            listener.onInterstitialShown();
        }
    }
}
