/*
 * Reacts to interstitial lifecycle events for the normal, non-blended type. A ready ad is kept in
 * a field and shown at once when the session state allows it and none was shown in the last 30
 * seconds; otherwise it is held. The last show time is read from "LAST_CAMPAIGN_TIME" in the "z"
 * preferences, while saves go through a ContextTask on a shared cached thread pool. Each outcome
 * is also logged to analytics with type "normal".
 */
package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.ads.ContextTask;
import app.bundle.AppUtils;
import app.consent2.TaskRunnable;
import app.config.RemoteConfig;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class InterstitialManager2 implements InterstitialController {
    public static InterstitialManager2 instance;
    /**
     * Saves run on this pool rather than on the caller's thread, so a save may finish after
     * saveLastInterstitialTime has returned.
     */
    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
    /**
     * Holds the loaded ad between onInterstitialReady and its show; it is cleared on failure, on
     * show and right after a direct show.
     */
    public InterstitialManager interstitial;

    public static boolean hasJustShownInterstitial(Context context) {
        AdLog.debug("z", "hasJustShownInterstitial check we've not just shown an interstitial");

        SharedPreferences sharedPreferences = context.getSharedPreferences("z", Context.MODE_PRIVATE);
        long campaignTime = sharedPreferences.getLong("LAST_CAMPAIGN_TIME", 0);

        boolean shown = false;

        // A stored value of 0, which is also the default when nothing is saved, means no earlier
        // show, so the result is false.
        if (campaignTime > 0) {
            long now = new Date().getTime();
            long then = new Date(campaignTime).getTime();
            long diff = now - then;

            // The difference is in milliseconds and is compared with 30,000. For example, a time
            // saved 12,000 ms ago gives true, and one saved 45,000 ms ago gives false. A stored
            // time in the future gives a negative difference and therefore also true.
            if (diff < 30 * 1000.0) {
                AdLog.debug("z", "hasJustShownInterstitial shown in last 30 seconds");
                shown = true;
            }
            else {
                AdLog.debug("z", "hasJustShownInterstitial not shown recently (diff " + diff + "s)");
            }
        }

        return shown;
    }

    public static void saveLastInterstitialTime(Context context) {
        AdLog.debug("z", "saveLastInterstitialTime");

        // The context and action code 4 are handed to ContextTask, which runs on the shared pool.
        executor.execute(new ContextTask(context, 4));
    }

    @Override
    public void onInterstitialFailed() {
        AdLog.debug("z", "onInterstitialFailed");
        AdLog.logRemote("z", "onInterstitialFailed");
        // The failed ad is dropped so it can't be shown later.
        this.interstitial = null;

        Bundle bundle = new Bundle();
        bundle.putString("type", "normal");
        AppUtils.logAnalyticsEvent(bundle,"Ads_Interstitial_Failed");
    }

    @Override
    public void onInterstitialShown(Context context) {
        AdLog.debug("z", "onInterstitialShown");
        AdLog.logRemote("z", "onInterstitialShown");
        this.interstitial = null;

        saveLastInterstitialTime(context);
        Bundle bundle = new Bundle();
        bundle.putString("type", "normal");
        AppUtils.logAnalyticsEvent(bundle, "Ads_Interstitial_Impressed");
    }

    @Override
    public void onInterstitialReady(FragmentActivity activity, InterstitialManager adView, boolean shouldShowBlended) {
        AppUtils.logAnalyticsEvent("Ads_Interstitial_Ready");

        // save the view
        this.interstitial = adView;

        // With a null or destroyed activity the ad stays in the field and is not shown.
        if (activity != null && !activity.isDestroyed()) {
            if (this.isSafeToShow()) {
                AdLog.info("z", "onInterstitialReady safe to show");
                AdLog.logRemote("z", "onInterstitialReady safe to show");

                // Even when showing is allowed, a show within the last 30 seconds holds the ad in
                // the field instead.
                if (!InterstitialManager2.hasJustShownInterstitial(activity)) {
                    this.interstitial.showLoadedAd(activity);
                    this.interstitial = null; // let the big bad garbage collector do his thing
                }
                else {
                    AdLog.info("z", "onInterstitialReady hasJustShownInterstitial, lets wait a bit");
                    AppUtils.logAnalyticsEvent("Ads_Interstitial_Hold");
                }
            }
            else {
                AdLog.info("z", "onInterstitialReady not safeToShowInterstitial - save for later");
                AppUtils.logAnalyticsEvent("Ads_Interstitial_Hold");
            }
        }
        else {
            AdLog.info("z", "onInterstitialReady activity has died");
        }
    }

    @Override
    public boolean isInterstitialAvailable() {
        // Reports false whether or not an ad is being held.
        return false;
    }

    @Override
    public void onInterstitialDismissed(Context context) {
        AdLog.debug("z", "onInterstitialDismissed");
        AdLog.logRemote("z", "onInterstitialDismissed");

        // reset the campaign time
        saveLastInterstitialTime(context);

        // The dismissal also saves the show time through the same pool task used after a show.
        Bundle bundle = new Bundle();
        bundle.putString("type", "normal");
        AppUtils.logAnalyticsEvent(bundle, "Ads_Interstitial_Closed");
    }

    @Override
    public boolean isSafeToShow() {
        // dont show interstitial if an ad is currently in progress
        // or we've just been in the background
        return AdSessionState.getInstance().canShowInterstitial();
    }

    /**
     * The show is deferred until remote config is ready, through a TaskRunnable with code 8 that
     * carries this manager, the source, the activity and the listener. A null or destroyed
     * activity aborts here without telling the listener.
     */
    public void showCampaignNow(FragmentActivity activity, InterstitialListener listener, String source) {
        AdLog.debug("z", "showCampaignNow source[" + source + "]");
        AdLog.logRemote("z", "showCampaignNow source[" + source + "]");

        if (activity != null && !activity.isDestroyed()) {
            RemoteConfig.getInstance().whenReady(new TaskRunnable(this, source, activity, listener, 8));
        }
        else {
            AdLog.debug("z", "showCampaignNow activity was dead, abort");
        }
    }
}
