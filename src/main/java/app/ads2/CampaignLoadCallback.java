/*
 * Receives interstitial load results from the Google Mobile Ads SDK for an InterstitialManager and
 * shares one class between two request paths, chosen by mode. Both paths log locally and remotely,
 * build an analytics Bundle, bump a per-day counter and send analytics events. On failure they
 * clear the owner's ad, raise the shared AdFailureBackoff and notify failure. On success they
 * store the ad and its load time, reset the backoff and report the ad as ready. The owner's
 * callback is notified first, then every listener in the static InterstitialManager.listeners.
 */
package app.ads2;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.bundle.AppUtils;
import app.city.TransitHelper;
import app.support.AdInspectorCallback;
import search.network.TransitionState;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

public final class CampaignLoadCallback extends InterstitialAdLoadCallback {
    /**
     * 0 selects the getCampaign path; any other value falls to the default showCampaign branch in
     * both overrides.
     */
    public final int mode;
    public final InterstitialManager owner;


    public final FragmentActivity activity;
    public final String admobId;

    // getCampaign
    public CampaignLoadCallback(InterstitialManager owner, FragmentActivity activity, String admobId) {
        // Only the argument order differs between the constructors: activity before admobId gives
        // mode 0.
        this.mode = 0;
        this.owner = owner;

        this.activity = activity;
        this.admobId = admobId;
    }

    // showCampaign
    public CampaignLoadCallback(InterstitialManager owner, String admobId, FragmentActivity activity) {
        // admobId before activity gives mode 1.
        this.mode = 1;
        this.owner = owner;

        this.admobId = admobId;
        this.activity = activity;
    }

    /**
     * Called when fetching an interstitial ad fails.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        List<InterstitialListener> listeners = InterstitialManager.listeners;
        String admobId = this.admobId;
        FragmentActivity activity = this.activity;
        TransitHelper backoffLock = AdFailureBackoff.backoffLock;
        InterstitialManager owner = this.owner;

        switch (mode) {
            case 0:
                AdLog.info("e", "onAdFailedToLoad");
                AdLog.recordEntry("getCampaign onAdFailedToLoad [" + error.getMessage() + "]");
                AdLog.logRemote("e", "getCampaign onAdFailedToLoad [" + error.getMessage() + "]");

                // In this path the type is always "blended", unlike showCampaign, where it depends
                // on the callback.
                Bundle params = new Bundle();
                params.putString("method", "getCampaign");
                params.putString("type", "blended");

                // The mediation name comes from the owner's previously held ad, read before that
                // ad is cleared below; with none held, the key is left out.
                if (owner.loadedAd != null) {
                    AdLog.debug("e", "mediation: [" + owner.loadedAd.getResponseInfo().getMediationAdapterClassName() + "]");
                    params.putString("mediation", owner.loadedAd.getResponseInfo().getMediationAdapterClassName());
                }

                params.putString("error", error.getMessage());
                params.putString("admob_id", admobId);
                params.putInt("value", error.getCode());
                String result = "unavailable";
                // Records whether a network connection existed at the time of failure, as
                // "connected" or "unavailable".
                if (TransitionState.isNetworkAvailable(activity)) {
                    result = "connected";
                }
                params.putString("network", result);
                // Both paths increment the same daily counter name, so getCampaign and
                // showCampaign failures add to one count.
                int count = AdInspectorCallback.incrementDailyCounter(activity, "Ads_Admob_Interstitial_Load_Fail");
                params.putInt("count", count);

                // Error code 0 sends an extra event with the same Bundle before the generic
                // failure event.
                if (error.getCode() == 0) {
                    AppUtils.logAnalyticsEvent(params, "Ads_Admob_Interstitial_Potential_Adblock");
                }

                AppUtils.logAnalyticsEvent(params, "Ads_Admob_Interstitial_Load_Fail");

                // Raises the shared backoff. After a success reset to 5000 ms, the first failure
                // only counts. The second doubles the delay to 10000 ms and sets nextRetryAt to
                // now plus 10000; the third gives 20000.
                backoffLock.getDefaultConfig().onAdFailure();

                AdLog.info("e", error.getMessage());
                // Owner state is cleared before any callback runs, so code reached from those
                // callbacks sees no ad and loading false.
                owner.loadedAd = null;
                owner.loading = false;
                owner.callback.onInterstitialFailed();
                for (InterstitialListener listener : listeners) {
                    listener.onInterstitialFailed();
                }
                break;
            default:
                AdLog.info("e", "onAdFailedToLoad");
                AdLog.recordEntry("showCampaign onAdFailedToLoad [" + error.getMessage() + "]");
                AdLog.logRemote("e", "showCampaign onAdFailedToLoad [" + error.getMessage() + "]");

                params = new Bundle();
                params.putString("method", "showCampaign");

                // The type here reflects owner.callback.isInterstitialAvailable() rather than
                // being fixed.
                String adType = "normal";
                if (owner.callback.isInterstitialAvailable()) {
                    adType = "blended";
                }

                params.putString("type", adType);

                if (owner.loadedAd != null) {
                    AdLog.debug("e", "mediation: [" + owner.loadedAd.getResponseInfo().getMediationAdapterClassName() + "]");
                    params.putString("mediation", owner.loadedAd.getResponseInfo().getMediationAdapterClassName());
                }

                result = "unavailable";
                if (TransitionState.isNetworkAvailable(activity)) {
                    result = "connected";
                }
                params.putString("network", result);
                params.putString("admob_id", admobId);

                params.putString("error", error.getMessage());
                params.putInt("value", error.getCode());
                // Same counter name as the getCampaign path.
                count = AdInspectorCallback.incrementDailyCounter(activity, "Ads_Admob_Interstitial_Load_Fail");
                params.putInt("count", count);

                if (error.getCode() == 0) {
                    AppUtils.logAnalyticsEvent(params, "Ads_Admob_Interstitial_Potential_Adblock");
                }

                AppUtils.logAnalyticsEvent(params, "Ads_Admob_Interstitial_Load_Fail");

                // Same shared backoff object as the getCampaign path, so failures from both paths
                // add to one failureCount.
                backoffLock.getDefaultConfig().onAdFailure();

                AdLog.info("e", error.getMessage());
                owner.loadedAd = null;
                owner.loading = false;
                owner.callback.onInterstitialFailed();
                for (InterstitialListener listener : listeners) {
                    listener.onInterstitialFailed();
                }
                break;
        }
    }

    /**
     * Called when an interstitial ad is loaded.
     */
    @Override
    public void onAdLoaded(InterstitialAd loaded) {
        List<InterstitialListener> listeners = InterstitialManager.listeners;
        TransitHelper backoffLock = AdFailureBackoff.backoffLock;
        FragmentActivity activity = this.activity;
        InterstitialManager owner = this.owner;

        switch (mode) {
            case 0:
                InterstitialAd ad = loaded;

                AdLog.info("e", "onAdLoaded");
                AdLog.logRemote("e", "getCampaign onAdLoaded");
                AdLog.recordEntry("getCampaign onAdLoaded");

                // This path's Bundle carries no admob_id, unlike the showCampaign success path.
                Bundle params = new Bundle();

                params.putString("type", "blended");
                params.putString("method", "getCampaign");

                AdInspectorCallback adCounter = owner.counter;

                // Load successes use their own daily counter, separate from the failure counter.
                int count = AdInspectorCallback.incrementDailyCounter(activity, "Ads_Admob_Interstitial_Load_Done");

                params.putInt("count", count);

                AdLog.debug("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");

                params.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());

                // loadedAt marks when the ad arrived, set before the ad is stored.
                owner.loadedAt = System.currentTimeMillis();
                AppUtils.logAnalyticsEvent(params, "Ads_Admob_Interstitial_Load_Done");
                // The ad is stored and loading cleared before the ready callback, so the owner
                // already holds it when notified.
                owner.loadedAd = ad;
                owner.loading = false;

                // A success resets the backoff to its start: 5000 ms, no pending retry time and a
                // zero failure count, so two more failures are needed before it grows again.
                AdFailureBackoff backoff = backoffLock.getDefaultConfig();
                AdLog.debug("AdFailureBackoff", "onAdSuccess");
                backoff.backoffMillis = 5000; // INITIAL_BACKOFF
                backoff.nextRetryAt = 0;
                backoff.failureCount = 0;


                AdLog.info("e", "getCampaign - we got the ad, now lets save it for when we want");
                // The third argument is false on this path and true on the showCampaign path.
                owner.callback.onInterstitialReady(activity, owner, false);
                break;

            default:
                ad = loaded;

                AdLog.info("e", "onAdLoaded");
                AdLog.recordEntry("showCampaign onAdLoaded");
                AdLog.logRemote("e", "showCampaign onAdLoaded");

                params = new Bundle();

                String adType = "normal";
                if (owner.callback.isInterstitialAvailable()) {
                    adType = "blended";
                }

                params.putString("type", adType);

                params.putString("method", "showCampaign");
                // Only this success path records which ad unit id was loaded.
                params.putString("admob_id", admobId);

                count = AdInspectorCallback.incrementDailyCounter(activity, "Ads_Admob_Interstitial_Load_Done");
                params.putInt("count", count);

                AdLog.debug("e", "mediation: [" + ad.getResponseInfo().getMediationAdapterClassName() + "]");

                params.putString("mediation", ad.getResponseInfo().getMediationAdapterClassName());

                // Same reset as the getCampaign path, applied before the owner fields are updated.
                backoff = backoffLock.getDefaultConfig();
                AdLog.debug("AdFailureBackoff", "onAdSuccess");
                backoff.backoffMillis = 5000; // INITIAL_BACKOFF
                backoff.nextRetryAt = 0;
                backoff.failureCount = 0;


                owner.loadedAt = System.currentTimeMillis();

                AppUtils.logAnalyticsEvent(params, "Ads_Admob_Interstitial_Load_Done");
                owner.loadedAd = ad;
                owner.loading = false;
                // Passes true, unlike getCampaign, and differs from it in not sending a ready log
                // line first.
                owner.callback.onInterstitialReady(activity, owner, true);
        }
    }
}
