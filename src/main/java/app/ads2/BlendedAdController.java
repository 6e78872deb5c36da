package app.ads2;

import app.busstops.DispatchTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.bundle.AppUtils;

import app.common.ClusterGroupStore;

import app.consent2.TaskRunnable;

import app.ads.ContextTask;

import app.config.RemoteConfig;

import com.melvovio.isubway.advertising.BlendedAds;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Blended-mode controller: it decides when an interstitial may show and owns the current
 * InterstitialManager, which is dropped after a show or a failure.
 */
public final class BlendedAdController implements InterstitialController {
    // Singleton instance
    public static BlendedAdController instance = null;

    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    // Rate limiter for instance method entry points
    public final ClusterGroupStore rateLimiter = new ClusterGroupStore(5);

    public ConnectivityLiveData connectivity = null;

    public BlendedAds advertisingConfig;
    public InterstitialManager interstitial;
    public boolean blocked = false;

    public BlendedAdController() {}

    /**
     * The lazy creation is not synchronized, so it is expected to be called from a single thread.
     */
    public static BlendedAdController getInstance() {
        if (instance == null) {
            instance = new BlendedAdController();
        }
        return instance;
    }

    // ========================================
    // InterstitialController Callback Methods
    // ========================================

    /**
     * Called when interstitial fails to load or show
     */
    @Override
    public void onInterstitialFailed() {
        AdLog.debug("h", "onInterstitialFailed");
        // The manager is discarded, so the next preload builds a fresh InterstitialManager with
        // its retry and limiter state reset.
        interstitial = null;
        Bundle bundle = new Bundle();
        bundle.putString("type","blended");
        AdLog.logRemote("h", "onInterstitialFailed");
        AppUtils.logAnalyticsEvent(bundle,"Ads_Interstitial_Failed");
    }

    /**
     * Called when interstitial is successfully shown
     */
    @Override
    public void onInterstitialShown(Context context) {
        AdLog.debug("h", "onInterstitialShown");
        AdLog.logRemote("h","onInterstitialShown");
        interstitial = null;
        saveLastInterstitialTime(context);
        Bundle bundle = new Bundle();
        bundle.putString("type","blended");
        AppUtils.logAnalyticsEvent(bundle,"Ads_Interstitial_Impressed");
    }

    /**
     * Called when interstitial is dismissed
     */
    @Override
    public void onInterstitialDismissed(Context context) {
        AdLog.debug("h", "onInterstitialDismissed");
        AdLog.logRemote("h", "onInterstitialDismissed");
        saveLastInterstitialTime(context);
        Bundle bundle = new Bundle();
        bundle.putString("type","blended");
        AppUtils.logAnalyticsEvent(bundle,"Ads_Interstitial_Closed");
    }

    /**
     * Called by InterstitialManager when an ad has been loaded and is ready to display.
     * Handles logging, ad reference storage, and auto-show if appropriate.
     */
    @Override
    public void onInterstitialReady(FragmentActivity activity, InterstitialManager manager, boolean immediate) {
        Bundle bundle = new Bundle();
        bundle.putString("type","blended");
        AppUtils.logAnalyticsEvent(bundle,"Ads_Interstitial_Ready");
        AdLog.logRemote("h", "onInterstitialReady");
        interstitial = manager;
        if(activity==null || activity.isDestroyed()) {
            AdLog.info("h", "onInterstitialReady activity has died");
        }
        // Runs even when the activity is dead; showLoadedAd then returns early because of its own
        // activity check.
        if(immediate && isSafeToShow()) {
            AdLog.logRemote("h", "onInterstitialReady - show");
            interstitial.showLoadedAd(activity);
        } else {
            AppUtils.logAnalyticsEvent(bundle,"Ads_Interstitial_Hold");
        }
    }

    /**
     * Blended mode always reports an interstitial as available
     */
    @Override
    public boolean isInterstitialAvailable() {
        return true;
    }

    /**
     * Check if it is safe to show an interstitial
     * Considers the session state and the interaction blocker
     */
    @Override
    public boolean isSafeToShow() {
        // The blocker is set by an interaction of type 3 and cleared by any other interaction
        // type.
        return AdSessionState.getInstance().canShowInterstitial() && !blocked;
    }

    // ========================================
    // InterstitialController Helper Methods
    // ========================================

    /**
     * Save the last interstitial showing time on a background thread
     */
    private void saveLastInterstitialTime(Context context) {
        AdLog.debug("h", "saveLastInterstitialTime");
        // The preference write runs on the executor so that shown or dismissed callbacks never
        // block the calling thread.
        ContextTask task = new ContextTask(context, 3);
        executor.execute(task);
    }

    /**
     * Compare the time since the last campaign with the configured backoff
     * @return true if the backoff period has elapsed
     */
    public static boolean isBackoffElapsed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("h", Context.MODE_PRIVATE);
        long ms = preferences.getLong("LAST_CAMPAIGN_TIME", 0);
        // The stored backoff is multiplied by 1000, so the default 600000 becomes 600,000,000 ms,
        // about 6.9 days. With no stored time, elapsed is the full epoch time, which passes.
        long elapsed = new Date().getTime() - new Date(ms).getTime();
        RefreshManager.getInstance();
        AdLog.debug("h", "BACKOFF MILLI'S -------- " + elapsed + " vs "
                + context.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE)
                .getLong("InterstitialBackoff", 600000L) * 1000L);
        RefreshManager.getInstance();
        if (elapsed > context.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE)
                .getLong("InterstitialBackoff", 600000L) * 1000L) {
            AdLog.debug("h", "BACKOFF ----- back off has elapsed");
            return true;
        }
        AdLog.debug("h", "BACKOFF ----- back off has NOT elapsed");
        return false;
    }

    /**
     * Quick check to ensure we do not attempt to show interstitials too close to each other
     * @return true if the campaign shown too soon (less than 30s), false otherwise
     */
    public static boolean hasJustShown(Context context) {
        AdLog.debug("h", "hasJustShownInterstitial check we've not just shown an interstitial");
        SharedPreferences preferences = context.getSharedPreferences("h", Context.MODE_PRIVATE);
        long ms = preferences.getLong("LAST_CAMPAIGN_TIME", 0);
        // A stored time of 0 means nothing was shown yet, so the 30-second guard does not apply.
        if (ms > 0) {
            long now = new Date().getTime();
            Date then = new Date(ms);
            long diff = now - then.getTime();
            // 30 * 1000 = 30,000 ms. The log below prints diff in milliseconds even though it is
            // labelled s.
            if (diff < (1000 * 30)) {
                AdLog.debug("h", "hasJustShownInterstitial shown in last 30 seconds");
                return true;
            } else {
                AdLog.debug("h", "hasJustShownInterstitial not shown recently (diff "+diff+"s)");
            }
        }
        return false;
    }

    /**
     * Determine if this is the right time to show an interstitial to the user
     * Considers the blocker, backoff timing and recent impressions
     * @param context the Context
     * @return true if it is ok to show an interstitial to the user
     */
    public boolean canShowBlended(Context context) {
        if (blocked) {
            AdLog.debug("h", "canShowBlendedModeInterstitial - blocker in place");
            AdLog.logRemote("h", "canShowBlendedModeInterstitial - blocked");
            return false;
        }
        if (context == null) {
            AdLog.debug("h", "canShowBlendedModeInterstitial - context null");
            return false;
        }
        // The backoff check comes first, so the 30-second guard only matters when the configured
        // backoff is shorter than 30 seconds.
        if (!isBackoffElapsed(context)) {
            AdLog.debug("h", "canShowBlendedModeInterstitial - backoff not elapsed");
            AdLog.logRemote("h", "canShowBlendedModeInterstitial - in backoff");
            return false;
        }
        if (hasJustShown(context)) {
            AdLog.debug("h", "canShowBlendedModeInterstitial - hasJustShownInterstitial");
            AdLog.logRemote("h", "canShowBlendedModeInterstitial - too soon");
            return false;
        }
        AdLog.logRemote("h", "canShowBlendedModeInterstitial - allowed");
        return true;
    }

    /**
     * Triggers loading and caching of the next interstitial
     * so it is ready when it needs to be shown.
     */
    public void preLoadCampaign(FragmentActivity activity, InterstitialListener l) {
        AdLog.debug("h", "preLoadCampaign");
        if(activity == null || activity.isDestroyed()) {
            AdLog.debug("h", "preLoadCampaign activity was dead, abort");
            return;
        }

        // Rate limit - prevent rapid fire calls
        if (rateLimiter.isRateLimited("preLoadCampaign")) {
            AdLog.debug("h", "preLoadCampaign called too quickly, abort");
            return;
        }

        AdLog.logRemote("h", "preLoadCampaign - preload interstitial blended");
        // The load is dispatched as task 14 through RemoteConfig.execute, not started inline.
        RemoteConfig.getInstance().execute(new DispatchTask(this, activity, l, 14));
    }

    /**
     * Preload action - requests an interstitial unless one is loaded or loading;
     * a loaded ad older than an hour is replaced
     */
    public void preloadAction(FragmentActivity activity, InterstitialListener l, Bundle bundle, boolean b) {
        AdLog.debug("h", "preloadAction, from connection online ["+b+"]");

        // Rate limit - prevent rapid fire calls
        if(rateLimiter.isRateLimited("preloadAction")) {
            AdLog.debug("h", "preloadAction called too quickly, abort");
            return;
        }
        if (interstitial==null) {
            AdLog.debug("h", "preloadAction create new interstitial");
            AdLog.logRemote("h", "preloadAction - request new interstitial");
            interstitial = new InterstitialManager(this);
        }

        InterstitialAd ad = interstitial.loadedAd;
        // An ad that is both present and expired is replaced with a new manager. A load in flight,
        // or a fresh ad, means the preload is skipped.
        if (ad != null || interstitial.loading) {
            if(ad!=null && interstitial.isAdExpired()) {
                AdLog.debug("h", "preloadAction old ad. get new interstitial");
                AdLog.logRemote("h", "preloadAction - old ad. get new interstitial");
                // The old manager and its cached ad are dropped without being shown; listeners
                // stay registered in the shared static list.
                interstitial = new InterstitialManager(this);
                interstitial.loadAd(activity, l);
            } else {
                AdLog.debug("h", "preloadAction skip preload, already loading");
                AdLog.logRemote("h", "preloadAction - skip, already loading");
                AppUtils.logAnalyticsEvent(bundle,"Ads_Interstitial_Preload_Skip");
            }
        } else {
            AdLog.debug("h", "preloadAction get new interstitial");
            AdLog.logRemote("h", "preloadAction - request interstitial from existing");
            AppUtils.logAnalyticsEvent(bundle,"Ads_Interstitial_Request_New");
            interstitial.loadAd(activity, l);
        }
    }

    /**
     * Loads and shows an interstitial now, subject to the rate limit
     */
    public void showCampaignNow(FragmentActivity activity, InterstitialListener l, String source) {
        AdLog.debug("h", "showCampaignNow source["+source+"]");
        if(activity == null || activity.isDestroyed()) {
            AdLog.debug("h", "showCampaignNow activity was dead, abort");
            return;
        }

        // Rate limit - prevent rapid fire calls
        if(rateLimiter.isRateLimited("showCampaignNow")) {
            AdLog.debug("h", "showCampaignNow called too quickly, abort");
            return;
        }

        AdLog.logRemote("h", "showCampaignNow interstitial blended");
        RemoteConfig.getInstance().execute(new TaskRunnable(this, source, activity, l, 7));
    }

    public void onUserInteraction(FragmentActivity activity, int interaction_type, BlendedAds l) {

        // Any type other than 3 clears the blocker, including types that trigger nothing else
        // below.
        if(interaction_type==3) {
            AdLog.debug("h", "userInteraction - blocker in place");
            AdLog.logRemote("h", "userInteraction - block mode triggered");
            blocked = true;
        } else {
            AdLog.debug("h", "userInteraction - blocker removed");
            AdLog.logRemote("h", "userInteraction - block mode removed");
            blocked = false;
        }
        // Types 2 and 1 follow the same path; type 2 also tags the event as blended. In both,
        // canShowBlended runs after the blocker update above, which has already cleared it.
        if(interaction_type==2) {
            Bundle args = new Bundle();
            args.putString("type","blended");
            args.putString("trigger","interaction");
            AdLog.logRemote("h", "userInteraction - minor interaction");
            AppUtils.logAnalyticsEvent(args, "Blended_Ads_Trigger");
            if(advertisingConfig!=null) advertisingConfig.showInteractionType(2);
            if(canShowBlended(activity)) {
                AdLog.debug("h", "userInteraction - major - can show ad");
                showCampaignNow(activity,l,"interaction");
            }
        }
        if(interaction_type==1) {
            Bundle args = new Bundle();
            args.putString("trigger","interaction");
            AdLog.logRemote("h", "userInteraction - major interaction");
            AppUtils.logAnalyticsEvent(args, "Blended_Ads_Trigger");
            if(advertisingConfig!=null) advertisingConfig.showInteractionType(1);
            if(canShowBlended(activity)) {
                AdLog.debug("h", "userInteraction - major - can show ad");
                showCampaignNow(activity, l, "interaction");
            }
        }
    }
}
