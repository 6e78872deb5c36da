/*
 * Builds a bottom-anchored adaptive banner sized to the screen width, adds it to the given
 * container and loads adverts into it. With refreshSeconds at zero it loads once, at construction
 * if consent is already given. With a positive value a refresh task on the main looper drives the
 * loads. The object registers with the ad session state, the activity lifecycle and, when consent
 * is missing, the consent listeners. Lifecycle callbacks cancel or re-post the refresh task and
 * destroy the view, and the AdListener callbacks log analytics events.
 */
package com.melvovio.advertising;

import app.connection.ValueList;

import app.support.AdInspectorCallback;

import app.config.RemoteConfig;

import app.ads.BannerAdController;

import app.ads2.AdLog;
import ads2.AdSessionListener;
import app.ads2.AdSessionState;
import adstate.AdStateListener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.bundle.AppUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.melvovio.isubway.app.HomeActivity;

import settings.ActionCallback;

import logging.Logger2;

/**
 * <p>
 * Banner advertisements
 * <p>
 * Displays a banner advert across the bottom of the display.
 */
public class MelvovioBanner extends AdListener implements DefaultLifecycleObserver, AdStateListener, AdSessionListener {

    private static final String TAG = "MelvovioBanner";

    public final ViewGroup container;

    /**
     * Counts load failures per day, and the count goes into the "count" value of the failure
     * event.
     */
    public final AdInspectorCallback failureCounter = new AdInspectorCallback(18);
    /**
     * Zero means a single load at startup. A positive value means loads come from the refresh
     * task, and requestAdvert then loads only in the foreground.
     */
    public int refreshSeconds = 0;

    // ads support
    public final AdView adView;
    /**
     * Created only when refreshSeconds is positive, so both stay null otherwise and every use
     * checks them first.
     */
    public BannerAdController refreshTask;
    public Handler refreshHandler;
    /**
     * When non-null it is told on each loaded advert. It is cleared when the banner is removed.
     */
    public HomeActivity homeActivity;


    /**
     * <p>
     * ctor
     *
     * @param activity  parent activity
     * @param container - container layout to add banner ad to
     */
    public MelvovioBanner(FragmentActivity activity, ViewGroup container) {
        super();

        this.container = container;

        final Display display = activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        final float widthPixels = outMetrics.widthPixels;
        final float density = outMetrics.density;
        // The width in dp is pixels divided by density, truncated. For example, 1080 px at density
        // 2.75 gives 392.7, which becomes 392.
        final int adWidth = (int) (widthPixels / density);
        final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

        // register for state changes
        AdSessionState.getInstance().addStateListener(this);

        // check we have an advertising id to use
        if (ActionCallback.adBannerId == null) {
            RemoteConfig.getInstance().getString("ad_admob_banner_id");
        }

        AdLog.debug(TAG, "initBanner");

        // set the auto refresh
        if (RemoteConfig.getInstance().getBoolean("ad_banner_manual_refresh_enabled")) {
            // The long from remote config is cast to int, and it decides between the one-off load
            // and the refresh task below.
            refreshSeconds = (int) RemoteConfig.getInstance().getLong("ad_banner_refresh_seconds");
        } else {
            refreshSeconds = 0;
        }

        AdLog.logRemote(TAG, "init");

        // create the view
        AdLog.debug(TAG, "initialiseView");
        adView = new AdView(container.getContext());
        adView.setAdSize(adSize);
        String adId = ActionCallback.adBannerId;
        // The static banner id wins, and remote config supplies the id only when that id is null.
        adView.setAdUnitId(adId == null ? RemoteConfig.getInstance().getString("ad_admob_banner_id") : adId);
        // Blocks focus from moving into the advert's child views.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.setAdListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
        adView.setLayoutParams(params);
        // Adding is skipped if the view already has a parent, which would otherwise throw.
        if (adView != null && adView.getParent() == null) {
            container.addView(adView);
            if (refreshSeconds == 0) {
                // request the first advert now if consent is given, else wait for the consent callback
                if (ValueList.getInstance().isConsentGiven(container.getContext())) {
                    AdLog.debug(TAG, "has given GDPR consent, request first ad");
                    requestAdvert();
                } else {
                    // No request is made here, so the first advert waits until this object is
                    // notified through the consent listeners.
                    ValueList.getInstance().listeners.add(this);
                }
            } else {
                AdLog.debug(TAG, "adview init complete, waiting for manual refresh");
            }
        }

        // check if we need to request an advert
        checkBannerShouldDisplay();

        // if necessary set up a timer to refresh the advert automatically
        if (refreshSeconds > 0 && !AdSessionState.getInstance().adInProgress) {
            AdLog.debug(TAG, "startAdvertRefreshHandler");
            refreshHandler = new Handler(Looper.getMainLooper());
            refreshTask = new BannerAdController(this, 16);
            // post runs the task on a later main-loop pass, not inside the constructor.
            refreshHandler.post(refreshTask);
        }

        // listen for lifecycle changes
        activity.getLifecycle().addObserver(this);
    }

    /**
     * The int argument is ignored.
     */
    @Deprecated
    public MelvovioBanner(FragmentActivity activity, ViewGroup container, int unused) {
        this(activity, container);
    }

    /**
     * <p>
     * Removes the banner when adverts are no longer to be shown
     */
    public final void checkBannerShouldDisplay() {
        // Does nothing while adInProgress is false. Otherwise it empties and hides the container,
        // taking the AdView with it, but it neither destroys the view nor cancels the refresh
        // task.
        AdLog.debug(TAG, "checkBannerShouldDisplay");
        if (!AdSessionState.getInstance().adInProgress) {
            return;
        }
        AdLog.debug(TAG, "removeBanner");
        AdLog.logRemote(TAG, "remove banner");
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            if (homeActivity != null) {
                Logger2.log("HomeActivity", "onBannerRemoved");
                homeActivity = null;
            }
        }
    }

    /**
     * Takes the banner off the screen once ads are removed; told by AdManager.removeAds.
     */
    @Override
    public final void removeBanner() {
        // Delegates to checkBannerShouldDisplay, so the banner is removed only if the session
        // state says so.
        checkBannerShouldDisplay();
    }

    /**
     * The layout holding the advert, as the home screen places it.
     */
    public final View getView() {
        // Returns the container rather than the AdView, so callers get the outer layout.
        return container;
    }

    /**
     * The home screen told when an advert is displayed.
     */
    public final HomeActivity getListener() {
        return homeActivity;
    }

    /**
     * <p>
     * Logs the request and loads a new advert into the banner
     */
    public final void requestAdvert() {
        AdLog.debug(TAG, "requestAdvert");
        try {
            // A one-off load happens whatever the foreground state, but refresh-driven loads are
            // skipped in the background. Any exception is printed and swallowed, so a failed
            // request never reaches the caller.
            if (refreshSeconds == 0 || AdSessionState.getInstance().inForeground()) {
                AdLog.debug(TAG, "logRequestEvent");
                Bundle bundle = new Bundle();
                String adId = ActionCallback.adBannerId;
                bundle.putString("admob_id", adId == null ? RemoteConfig.getInstance().getString("ad_admob_banner_id") : adId);
                AppUtils.logAnalyticsEvent(bundle, "Ads_Banner_Startup");
                if (adView != null) {
                    AdLog.logRemote(TAG, "loadAd");
                    AdLog.debug(TAG, "getDefaultAdRequest");
                    // Each load builds a fresh default request.
                    adView.loadAd(new AdRequest.Builder().build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAdClicked() {
        AdLog.debug(TAG, "onAdClicked");
        AdLog.logRemote(TAG, "ad clicked");
        AppUtils.logAnalyticsEvent("Ads_Admob_Banner_Clicked");
    }

    @Override
    public final void onAdClosed() {
        AdLog.debug(TAG, "onAdClosed");
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // The bundle carries the error message, code and, when the container has a context, the
        // daily failure count. An internal-error code also sends the same bundle as a possible
        // ad-block event before the general failure event is logged.
        AdLog.debug(TAG, "onAdFailedToLoad reason " + loadAdError.toString());
        AppUtils.logAnalyticsEvent("Ads_Admob_Banner_Failed");
        AdLog.logRemote(TAG, "failed to load [" + loadAdError.getMessage() + "]");
        Bundle bundle = new Bundle();
        bundle.putString("error", loadAdError.getMessage());
        bundle.putInt("value", loadAdError.getCode());
        if (container != null && container.getContext() != null) {
            bundle.putInt("count", failureCounter.incrementDailyCounter(container.getContext(), "Ads_Banner_Failed"));
        }
        if (loadAdError.getCode() == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            AppUtils.logAnalyticsEvent(bundle, "Ads_Banner_Potential_Adblock");
        }
        AppUtils.logAnalyticsEvent(bundle, "Ads_Banner_Failed");
    }

    @Override
    public final void onAdImpression() {
        AdLog.debug(TAG, "onAdImpression");
        AdLog.logRemote(TAG, "ad impressed");
        Bundle bundle = new Bundle();
        // Response info can be null, so the mediation adapter is added only when present.
        if (adView != null && adView.getResponseInfo() != null) {
            AdLog.debug(TAG, "mediation: [" + adView.getResponseInfo().getMediationAdapterClassName() + "]");
            bundle.putString("mediation", adView.getResponseInfo().getMediationAdapterClassName());
        }
        AppUtils.logAnalyticsEvent(bundle, "Ads_Admob_Banner_Impressed");
    }

    @Override
    public final void onAdLoaded() {
        AdLog.debug(TAG, "onAdLoaded");
        AppUtils.logAnalyticsEvent("Ads_Admob_Banner_Loaded");
        AdLog.logRemote(TAG, "ad loaded");
        AdLog.debug(TAG, "logBannerDisplayed");
        // The home screen is told only if one is set.
        if (homeActivity != null) {
            homeActivity.updateSubscriptionUpsell();
        }
        AppUtils.logAnalyticsEvent(new Bundle(), "Ads_Banner_Impressed");
    }

    @Override
    public final void onAdOpened() {
        AdLog.debug(TAG, "onAdOpened");
        AdLog.logRemote(TAG, "ad opened");
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // Unregisters from the session state, releases the AdView and drops any pending refresh,
        // so no tick runs against a destroyed view.
        DefaultLifecycleObserver.super.onDestroy(owner);
        AdLog.debug(TAG, "notifyActivityDestroy");
        AdSessionState.getInstance().removeStateListener(this);
        if (adView != null) {
            adView.destroy();
        }
        if (refreshHandler != null) {
            if (refreshTask != null) {
                refreshHandler.removeCallbacks(refreshTask);
            }
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        // Only the pending refresh is cancelled, and onResume posts it again.
        if (refreshSeconds > 0) {
            if (refreshHandler != null) {
                if (refreshTask != null) {
                    refreshHandler.removeCallbacks(refreshTask);
                }
            }
        }
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // Adding an observer to an already-resumed lifecycle replays onResume, so right after
        // construction the task is re-posted with the delay.
        DefaultLifecycleObserver.super.onResume(owner);
        if (refreshSeconds > 0) {
            if (refreshHandler != null) {
                if (refreshTask != null) {
                    // The task is removed before re-posting so it is never queued twice. It then
                    // restarts after 500 ms.
                    refreshHandler.removeCallbacks(refreshTask);
                    refreshHandler.postDelayed(refreshTask, 500L);
                    return;
                }
            }
        }
        // Reached when refreshing is on but no handler or task exists, as when construction
        // skipped them. A new pair is created and posted at once.
        if (refreshSeconds > 0) {
            AdLog.debug(TAG, "startAdvertRefreshHandler");
            refreshHandler = new Handler(Looper.getMainLooper());
            refreshTask = new BannerAdController(this, 16);
            refreshHandler.post(refreshTask);
        }
    }

}
