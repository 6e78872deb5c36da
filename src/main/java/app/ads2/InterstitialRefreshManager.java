/*
 * Schedules repeated interstitial refreshes from listener callbacks and keeps a per-period ad
 * count in SharedPreferences. A failed load retries after 5 seconds on a java.util.Timer up to
 * four times. On the fifth failure the counter resets and a longer refresh countdown starts. Each
 * dismissal increments the stored count: while it stays within maxAdsPerPeriod a new countdown
 * starts, otherwise the countdown is cancelled. showCampaignNow asks InterstitialManager2 for an
 * ad only in the foreground. A live activity in activityRef is required before any scheduling or
 * showing, and a non-null listener before any retry or countdown.
 */
package app.ads2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.bundle.AppUtils;
import app.busstops.RefreshTimerTask;
import app.consent.OnboardingCountDownTimer;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;

/**
 * On refresh: Check the current Ad count. If under, refresh, if over, don't.
 */
public final class InterstitialRefreshManager implements InterstitialListener {

    public static final int NO_VALUE = 0;

    /**
     * Only checked for null here; both onInterstitialFailed and startRefreshTimer do nothing
     * unless it is set.
     */
    public androidx.constraintlayout.core.state.a_2 listener;

    // The refresh interval in seconds (between visible ads)
    public long backoffSeconds;

    // Maximum number of ads shown per backoff period
    public long maxAdsPerPeriod;

    // The delay in seconds before the next refresh once the app resumes
    public long refreshDelaySeconds;

    // Number of consecutive failures, retried while below 5
    public long retryCount;

    /**
     * Set by onInterstitialShown.
     */
    public boolean interstitialShown;

    /**
     * Weak so this object does not keep the activity alive; each use first checks get() for null.
     */
    public WeakReference activityRef;

    /**
     * Only one countdown is kept: startRefreshTimer cancels the previous one before replacing it.
     */
    public OnboardingCountDownTimer refreshTimer;

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void saveNumberOfAdsThisPeriod(Context context, long numberOfAds) {
        AdLog.logRemote("A", "setNumberOfAdsThisPeriod [" + numberOfAds + "]");
        context.getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE).edit().putLong("NumberOfAdsForInterstitialPeriod", numberOfAds)
                .apply();
    }

    @Override
    public void onInterstitialFailed() {
        AdLog.debug("A", "onInterstitialFailed");
        AdLog.logRemote("A", "onInterstitialFailed");

        // Without a live activity or a listener, the failure is only logged and retryCount is left
        // unchanged.
        if (activityRef != null && activityRef.get() != null && listener != null) {

            AdLog.debug("A", "onInterstitialFailed interstitialAdRetryLimit = 5");

            retryCount = retryCount + 1;

            AdLog.debug("A", "onInterstitialFailed retryCount [" + retryCount + "]");
            AdLog.logRemote("A", "onInterstitialFailed retryCount [" + retryCount + "]");

            // Failures one to four schedule a retry, giving retryCount values 1 through 4; the
            // fifth makes it 5 and takes the else branch.
            if (retryCount < 5) {
                AdLog.debug("A", "onInterstitialFailed - Retry count < retry limit");
                AdLog.logRemote("A", "onInterstitialFailed - Retry count < retry limit");

                // retry in 5 seconds (5000 millis)
                java.util.Timer timer = new Timer();
                // Each retry creates a new Timer whose task runs RefreshTimerTask with this object
                // and 3, after 5000 ms.
                timer.schedule(new RefreshTimerTask(this, 3), 5000); //delay in milliseconds

            } else {
                // The counter is reset so the next round of failures again gets four quick
                // retries.
                retryCount = 0;

                AdLog.debug("A", "onInterstitialFailed Retry count is over or equal to the limit");
                AdLog.logRemote("A", "onInterstitialFailed Retry count is over or equal to the limit");

                // A backoffSeconds of 0 falls back to 5 seconds.
                startRefreshTimer(backoffSeconds != 0 ? backoffSeconds : 5);
            }
        } else {
            AdLog.debug("A", "onInterstitialFailed null activity or listener");
        }
    }

    @Override
    public void onInterstitialShown() {

        AdLog.debug("A", "onInterstitialShown");
        AdLog.logRemote("A", "onInterstitialShown");

        // fires after the ad shows on the screen
        interstitialShown = true;
    }

    @Override
    public void onInterstitialDismissed() {

        AdLog.debug("A", "onInterstitialDismissed");
        AdLog.logRemote("A", "onInterstitialDismissed");


        // keep note of ads seen here
        if (activityRef != null && activityRef.get() != null) {
            // A missing key reads as 0.
            long numberOfAdsThisPeriod = ((Context) activityRef.get()).getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE)
                    .getLong("NumberOfAdsForInterstitialPeriod", 0L);

            // The date is written when the stored count is 1 before incrementing, so it happens on
            // the dismissal that raises it to 2.
            if (numberOfAdsThisPeriod == 1) {
                AdLog.debug("A", "onInterstitialDismissed Ad dismissed - First ad of backoff period seen, update the date of the primary ad");
                // Store the date of the primary ad of this backoff period.
                Context context = (Context) activityRef.get();
                long time = new Date().getTime();
                context.getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE).edit()
                        .putLong("DateOfPrimaryInterstitialForPeriod", time).apply();
            }

            numberOfAdsThisPeriod++;

            // The new count is saved before the limit check, so it persists even when refreshes
            // stop.
            saveNumberOfAdsThisPeriod((Context) activityRef.get(), numberOfAdsThisPeriod);

            AdLog.debug("A", "onInterstitialDismissed numberOfAdsThisPeriod [" + numberOfAdsThisPeriod + "] max [" + maxAdsPerPeriod + "]");

            // Example: with maxAdsPerPeriod 2, counts 1 and 2 start a countdown and 3 cancels it.
            // With the default 0, the first dismissal already cancels.
            if (numberOfAdsThisPeriod <= maxAdsPerPeriod) {
                AdLog.debug("A", "onInterstitialDismissed User has not seen max number of ads this backoff period");

                // User has not seen max number of ads this backoff period
                // Start the backoff timer
                long seconds = 0;
                // As in onInterstitialFailed, 0 seconds means 5.
                if (backoffSeconds == 0) {
                    seconds = 5;
                } else {
                    seconds = (backoffSeconds);
                }
                startRefreshTimer(seconds);
            } else {
                AdLog.debug("A", "onInterstitialDismissed User has seen max number of ads this backoff period");

                // cancel any further refreshes
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
            }
        } else {
            AdLog.debug("A", "onInterstitialDismissed null activity, abort");
        }
    }


    /**
     * The analytics event is chosen from AdSessionState.inBackground, and only in the foreground
     * is InterstitialManager2 asked to show an ad.
     */
    public void showCampaignNow() {

        AdLog.debug("A", "showCampaignNow");
        AdLog.logRemote("A", "showCampaignNow");

        // In the background, only an analytics event is sent and no ad is requested.
        if (AdSessionState.getInstance().inBackground) {
            AdLog.logRemote("A", "showCampaignNow in background");

            AppUtils.logAnalyticsEvent("Ads_Interstitial_Refresh_Background_Req");


        } else {
            AppUtils.logAnalyticsEvent("Ads_Interstitial_Refresh_Req");
            if (activityRef != null && activityRef.get() != null) {
                AdLog.logRemote("A", "showCampaignNow in foreground");

                // InterstitialManager2 is created lazily on the first foreground request.
                if (InterstitialManager2.instance == null) {
                    InterstitialManager2.instance = new InterstitialManager2();
                }
                // Passes this object as the listener and "Refresh" as the request label.
                InterstitialManager2.instance.showCampaignNow((FragmentActivity) activityRef.get(), this, "Refresh");
            }
        }
    }

    // kicks off the next ad after the given number of seconds
    public void startRefreshTimer(long seconds) {

        AdLog.debug("A", "startTimerToNextRefresh");

        // Cancelling comes before the activity check, so even a call that aborts stops any running
        // countdown.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        if (activityRef != null && activityRef.get() != null && listener != null) {
            long interstitialRefresh = 0;

            interstitialRefresh = seconds;
            // Seconds to milliseconds: 5 becomes 5000.
            interstitialRefresh = interstitialRefresh * 1000;

            AdLog.debug("A", "startTimerToNextRefresh interstitialRefresh [" + interstitialRefresh + "]");
            AdLog.logRemote("A", "startTimerToNextRefresh interstitialRefresh [" + interstitialRefresh + "]");

            AppUtils.logAnalyticsEvent("Ads_Interstitial_Refresh_Count_Start");

            // The countdown gets this object, the delay in milliseconds and the value 2, then
            // starts at once.
            refreshTimer = new OnboardingCountDownTimer(this, interstitialRefresh, 2);

            refreshTimer.start();
        } else {
            AdLog.debug("A", "startTimerToNextRefresh null activity or listener, abort");
        }
    }
}
