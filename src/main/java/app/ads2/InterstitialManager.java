/*
 * Runs the load-and-show cycle of one interstitial ad for an InterstitialController. loadAd
 * preloads, and if an ad is already held it reports it through onInterstitialReady with immediate
 * set to false. showCampaign starts a load, or hands off to showWhenLoaded when an ad is loaded or
 * loading. showWhenLoaded polls every 500 ms on the main looper while loading is true, then calls
 * showLoadedAd. The loading, loadedAd and loadedAt fields are shared with the
 * CampaignLoadCallback, which is given this manager. Listeners sit in one static list that every
 * instance shares.
 */
package app.ads2;

import app.ads.MultiActionTask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.bundle.AppUtils;
import app.common.ClusterGroupStore;
import app.config.AdConfig;
import search.network.TransitionState;
import app.config.RemoteConfig;
import app.support.AdInspectorCallback;
import app.util.BundleUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class InterstitialManager {
    // Shared listeners across all instances; guaranteed to be synchronized
    public static final List<InterstitialListener> listeners =
            Collections.synchronizedList(new ArrayList<>());

    // Ad lifecycle
    public boolean loading = false;
    /**
     * A value of zero means no load time has been recorded, and isAdExpired then reports false.
     */
    public long loadedAt = 0;
    public InterstitialAd loadedAd;

    // Retry handling
    public final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Created lazily by showWhenLoaded and set back to null once polling ends, so null means no
     * poll is pending.
     */
    public Handler retryHandler;

    // Limiters for entry points (prevents accidental spam from multiple callers)
    public final ClusterGroupStore requestLimiter =
            new ClusterGroupStore(5);   // getCampaign and showCampaign
    public final AdInspectorCallback counter =
            new AdInspectorCallback(18);

    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    private static final int AD_EXPIRATION_MS = 3600000;

    // Callback
    public final InterstitialController callback;

    public InterstitialManager(InterstitialController callback) {
        // A null callback is rejected here, so the other methods call it without null checks.
        if (callback == null) throw new RuntimeException("Interstitial Manager is null");
        this.callback = callback;
    }

    // ========================================
    // Static Helper Methods
    // ========================================

    public static void addListener(InterstitialListener l) {
        // Locking the list makes the contains-then-add pair atomic. Without the lock, two threads
        // could both pass contains and add the same listener twice, because the synchronized
        // wrapper only guards each single call.
        synchronized (listeners) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    // ========================================
    // PUBLIC API
    // ========================================

    /**
     * Load an interstitial in the background without showing it.
     * Used for preloading before an interaction happens.
     */
    public void loadAd(FragmentActivity activity ,InterstitialListener l) {
        AdLog.info("e", "getCampaign lets get an interstitial ready");
        if (activity == null || activity.isDestroyed()) {
            AdLog.info("e", "getCampaign unable to - app not active");
            return;
        }

        // An ad that is already held is announced again with immediate set to false, so the
        // controller holds it instead of showing it.
        if (loadedAd != null) {
            AdLog.info("e", "getCampaign - we already had an ad");
            callback.onInterstitialReady(activity, this,false);
            return;
        }

        // A load is already in flight, and its callback will deliver the result, so no second
        // request is made.
        if (loading) {
            AdLog.info("e", "getCampaign - we are already loading");
            return;
        }

        // Rate limit - prevent rapid fire calls
        if (requestLimiter.isRateLimited("admobGetCampaign")) {
            AdLog.debug("e", "getCampaign called too quickly, abort");
            return;
        }
        // nextRetryAt is in epoch milliseconds. While the current time is before it, failed loads
        // are backing off and no request is made.
        AdFailureBackoff backoff = AdFailureBackoff.backoffLock.getDefaultConfig();
        if (System.currentTimeMillis() < backoff.nextRetryAt) {
            AppUtils.logAnalyticsEvent("Ads_Admob_Interstitial_Fail_backoff_hit");
            return;
        }
        // The listener is registered only after every guard has passed, that is, when a request
        // will really be sent.
        addListener(l);

        AdRequest adRequest = new AdRequest.Builder().build();

        Bundle bundle = new Bundle();
        String adId = AdConfig.adUnitId;
        // When AdConfig has no ad unit id, the id comes from the remote config key.
        if(adId==null) adId = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");
        bundle.putString("admob_id", adId);
        bundle.putString("type","blended"); // blended
        bundle.putString("method","getCampaign");
        bundle.putString("network",(TransitionState.isNetworkAvailable(activity))? "connected":"unavailable");
        // The daily counter is incremented once per real request, and its new value is logged with
        // the event.
        bundle.putInt("count", AdInspectorCallback.incrementDailyCounter(activity,"Ads_Admob_Interstitial_Requested"));
        AppUtils.logAnalyticsEvent(bundle, "Ads_Admob_Interstitial_Requested");

        // This flag is set before the asynchronous load starts, so calls made while the load is in
        // flight take the loading branches of loadAd and showCampaign.
        loading = true;

        AdLog.recordEntry("getCampaign load");
        AdLog.logRemote("e", "REQUESTED INTERSTITIAL LOAD");
        InterstitialAdManager adManager = InterstitialAdManager.instance;
        if (adManager == null) {
            adManager = new InterstitialAdManager();
            InterstitialAdManager.instance = adManager;
        }
        adManager.notifyInterstitial(activity);
        // InterstitialAd.load returns at once; the result arrives later on the
        // CampaignLoadCallback.
        InterstitialAd.load(activity, adId, adRequest, new CampaignLoadCallback(this, activity,adId));
    }

    /**
     * Show campaign immediately due to interaction point.
     * Loads and shows as soon as ad is ready.
     */
    public void showCampaign(FragmentActivity activity, InterstitialListener l) {
        AdLog.debug("e", "showCampaign");
        AdLog.logRemote("e", "showCampaign");
        if (activity == null || activity.isDestroyed()) {
            AdLog.debug("e", "showCampaign unable to - app not active");
            return;
        }

        // The backoff check comes before the rate limiter here, the reverse of loadAd, so a call
        // blocked by backoff does not use up a rate-limit slot.
        AdFailureBackoff backoff = AdFailureBackoff.backoffLock.getDefaultConfig();
        if (System.currentTimeMillis() < backoff.nextRetryAt) {
            AdLog.debug("e", "showCampaign unable to - in backoff");
            AppUtils.logAnalyticsEvent("Ads_Admob_Interstitial_Fail_backoff_hit");
            return;
        }

        // Rate limit - prevent rapid fire calls
        if (requestLimiter.isRateLimited("admobShowCampaign")) {
            AdLog.debug("e", "showCampaign called too quickly, abort");
            return;
        }
        addListener(l);

        // With an ad already held and loading false, showWhenLoaded goes straight to showLoadedAd.
        if (loadedAd != null) {
            AdLog.debug("e", "showCampaign wait for load");
            if(callback.isInterstitialAvailable())
                showWhenLoaded(activity);
            return;
        }

        // A pending poll is cancelled and its count reset, so this wait gets the full ten retries
        // again.
        if (loading) {
            AdLog.debug("e", "showCampaign already loading");
            if(callback.isInterstitialAvailable()) {
                if(retryHandler!=null) {
                    retryHandler.removeCallbacksAndMessages(null);
                    retryCount.set(0);
                }
                AppUtils.logAnalyticsEvent("Ads_Admob_Interstitial_Wait");
                showWhenLoaded(activity);
            }
            return;
        }

        // Determine if safe to show
        if (!callback.isSafeToShow()) {
            // This safety check covers only new loads; the two branches above rely on the checks
            // inside showWhenLoaded.
            AdLog.debug("e", "showCampaign not safe to show interstitial");
            return;
        }

        // Result unused; the id is read again below
        if(AdConfig.adUnitId==null)
            RemoteConfig.getInstance().getString("ad_admob_interstitial_id");

        // Has no ad right now, lets make one
        AdRequest adRequest = new AdRequest.Builder().build();
        String adId = AdConfig.adUnitId;
        if(adId==null) adId = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");

        Bundle bundle = BundleUtil.bundleOf("admob_id", adId);
        // The BlendedAdController always reports an interstitial as available, so it always logs
        // "blended" here.
        bundle.putString("type", (callback.isInterstitialAvailable()) ? "blended" : "normal");
        bundle.putString("method", "showCampaign");
        bundle.putString("network", (TransitionState.isNetworkAvailable(activity)) ? "connected" : "unavailable");
        bundle.putInt("count", AdInspectorCallback.incrementDailyCounter(activity,"Ads_Admob_Interstitial_Requested"));
        AppUtils.logAnalyticsEvent(bundle, "Ads_Admob_Interstitial_Requested");

        // Set before load for the same reason as in loadAd.
        loading = true;

        AdLog.logRemote("e", "showCampaign load");
        AdLog.logRemote("e", "REQUESTED INTERSTITIAL LOAD");
        InterstitialAdManager adManager = InterstitialAdManager.instance;
        if (adManager == null) {
            adManager = new InterstitialAdManager();
            InterstitialAdManager.instance = adManager;
        }
        adManager.notifyInterstitial(activity);
        InterstitialAd.load(activity, adId, adRequest, new CampaignLoadCallback(this, adId,activity));
    }

    // ========================================
    // Ad Display with Callbacks
    // ========================================

    public boolean isAdExpired(){
        // Example: for an ad loaded at time t, the check is false at exactly t + 3,600,000 and
        // true at t + 3,600,001, because the comparison is strict.
        if(loadedAt==0) return false;
        return (System.currentTimeMillis() - loadedAt) > AD_EXPIRATION_MS;
    }

    /**
     * Displays the loaded ad if it is still safe to show,
     * attaching the full screen content callback first.
     */
    public void showLoadedAd(FragmentActivity activity) {
        AdLog.debug("e", "showLoadedAd");
        AdLog.recordEntry("showLoadedAd");
        AdLog.logRemote("e","showLoadedAd");
        Bundle bundle = new Bundle();
        bundle.putString("method","showLoadedAd");
        bundle.putString("type",(callback.isInterstitialAvailable())? "blended":"normal");

        // The ad may already have been shown or never loaded; the call only logs and returns.
        if (loadedAd == null) {
            AppUtils.logAnalyticsEvent(bundle,"Ads_Admob_Interstitial_Show_But_Null");
            return;
        }

        if(!callback.isSafeToShow()) {
            AdLog.debug("e", "showLoadedAd not able to show interstitial - background or blocked");
            return;
        }

        if (activity == null || activity.isDestroyed()) {
            AppUtils.logAnalyticsEvent(bundle,"Ads_Admob_Interstitial_Show_But_Dead");
            return;
        }
        // Both this background check and the RESUMED check below must pass before the ad is
        // shown.
        if (AdSessionState.getInstance().inBackground) {
            AppUtils.logAnalyticsEvent(bundle, "Ads_Admob_Interstitial_Show_Background");
            return;
        }
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            AppUtils.logAnalyticsEvent(bundle, "Ads_Admob_Interstitial_Show_Background");
            return;
        }

        // An expired ad is still shown; expiry is only logged here. Replacing stale ads happens in
        // the controller's preloadAction.
        if(isAdExpired()) AppUtils.logAnalyticsEvent(bundle, "Ads_Admob_Interstitial_Cache_1hr");
        final InterstitialAd shownAd = loadedAd;
        // The field is cleared before show, so a second call on this manager finds nothing to show
        // and cannot show the same ad twice. The local reference keeps the ad for the show call
        // and its callback.
        loadedAd = null;
        AdLog.logRemote("e", "showCampaign allowed");
        // The full-screen callback is attached before show so that shown, dismissed and failed
        // events are not missed.
        shownAd.setFullScreenContentCallback(new InterstitialShowCallback(this, activity,shownAd));
        AdLog.recordEntry("showLoadedAd show");
        InterstitialAdManager adManager = InterstitialAdManager.instance;
        if (adManager == null) {
            adManager = new InterstitialAdManager();
            InterstitialAdManager.instance = adManager;
        }
        // initPrefs runs before enabled is read, so the flag reflects the stored preferences.
        adManager.initPrefs(activity);
        if (adManager.enabled) {
            adManager.sendNotification(activity, "Interstitial Shown", "Time: " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        }
        shownAd.show(activity);
    }

    // ========================================
    // Wait for Loading
    // ========================================

    public void showWhenLoaded(FragmentActivity activity) {
        if (activity == null || activity.isDestroyed()) return;

        // Defer if showing is not currently safe
        if (!callback.isSafeToShow()) {
            AdLog.info("e", "waitForLoadingAndShowInterstitial - blocker is in place");
            return;
        }

        if (loading) {
            // getAndIncrement returns the old value, so counts 0 through 9 each schedule a retry:
            // ten retries, about 5 s in all. The next call while loading is still true resets the
            // count and gives up.
            if (retryCount.getAndIncrement() < 10) {
                // Still loading, retry in 500ms without resetting count
                if (retryHandler == null) {
                    // The handler is bound to the main looper, so the delayed task runs on the UI
                    // thread, where the activity can be used.
                    retryHandler = new Handler(Looper.getMainLooper());
                }
                // The task holds this manager and the activity, and runs 500 ms later.
                retryHandler.postDelayed(new MultiActionTask(12, this, activity), 500);
            } else {
                // Timeout
                retryCount.set(0);
                AdLog.info("e", "Loading interstitial ad timed out");
            }
            return;
        }

        // Ad loading completed
        retryCount.set(0);
        // Any queued retry is dropped once loading has ended, so no stray task runs after the ad
        // is shown.
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }

        // Needs a loaded ad and a resumed activity; showLoadedAd then repeats its own safety,
        // lifecycle and background checks.
        if (loadedAd == null || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            AdLog.info("e", "No interstitial ad to show");
            return;
        }

        showLoadedAd(activity);

    }

}
