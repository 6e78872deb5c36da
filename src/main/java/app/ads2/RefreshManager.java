/*
 * Drives repeated "refresh" blended interstitials for one activity, held weakly, together with an
 * AdGate listener. After each dismissal it raises the per-period ad count in the
 * "AdvertisingPreferencesBlended" preferences and stamps the period start on the first ad. It then
 * posts a DispatchRunnable to the main looper after 4 seconds. checkRefreshState gates a new show
 * on AdGate permission, a recent blended show, a one-shot flag from onInterstitialShown, first-run
 * setup and the controller's backoff. showInterstitialNow then asks BlendedAdController for a
 * campaign with this object as its listener, which closes the loop. Failures are retried through a
 * timer task until a limit of 5.
 */
package app.ads2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.ads.DispatchRunnable;
import app.bundle.AppUtils;
import app.busstops.RefreshTimerTask;
import com.melvovio.isubway.advertising.BlendedAds;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;

public final class RefreshManager implements InterstitialListener {
    /**
     * Created lazily on first getInstance call, without synchronization.
     */
    public static RefreshManager instance;
    /**
     * Must be set for retries, refresh checks and shows to happen; its isAllowed answer can veto a
     * refresh.
     */
    public AdGate listener;
    /**
     * Counts consecutive failures; it goes back to 0 only when the limit is reached.
     */
    public long retryCount;
    /**
     * Set when an interstitial is shown; checkRefreshState skips one check on seeing it and clears
     * it.
     */
    public boolean interstitialShown;
    /**
     * Must hold a FragmentActivity, since its referent is cast to both Context and
     * FragmentActivity; a cleared reference makes every handler here return early.
     */
    public WeakReference activityRef;
    /**
     * Created on the first retry and then reused for every later retry.
     */
    public Timer retryTimer;
    /**
     * The retry currently scheduled; it is cancelled before a new one is scheduled, so at most one
     * retry is pending.
     */
    public RefreshTimerTask retryTask;

    public static RefreshManager getInstance() {
        if (instance == null) {
            instance = new RefreshManager();
            instance.retryCount = 0;

            instance.interstitialShown = false;
        }

        return instance;
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk asynchronously.
     */
    public static void saveNumberOfAdsThisPeriod(Context context, final long numberOfAdsThisPeriod) {
        AdLog.logRemote("j", "setNumberOfAdsThisPeriod [" + numberOfAdsThisPeriod + "]");

        SharedPreferences sharedPreferences = context.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("NumberOfAdsForInterstitialPeriod", numberOfAdsThisPeriod).apply();
    }


    @Override
    public void onInterstitialFailed() {
        AdLog.debug("j", "onInterstitialFailed");

        if (activityRef != null && activityRef.get() != null) {
            if (listener != null) {
                // The count is raised before the comparison, so failures 1 through 4 each schedule
                // a retry. On the 5th failure the count goes back to 0 and a show is attempted
                // straight away.
                int maxRetries = 5;
                AdLog.debug("j", "onInterstitialFailed interstitialAdRetryLimit = " + maxRetries);

                retryCount++;

                AdLog.debug("j", "onInterstitialFailed retryCount [" + retryCount + "]");
                AdLog.logRemote("j", "onInterstitialFailed retryCount [" + retryCount + "]");

                if (retryCount < maxRetries) {
                    AdLog.debug("j", "onInterstitialFailed - Retry count < retry limit");

                    if (retryTask != null) {
                        retryTask.cancel();
                    }
                    // A new task is needed each time because a cancelled TimerTask can't be
                    // scheduled again; code 2 is passed as is.
                    retryTask = new RefreshTimerTask(this, 2);

                    if (retryTimer == null) {
                        retryTimer = new Timer();
                    }

                    // Wait just 5 seconds and then retry
                    retryTimer.schedule(retryTask, 5000);
                }
                else {
                    retryCount = 0;

                    AdLog.debug("j", "onInterstitialFailed Retry count is over or equal to the limit");
                    AdLog.logRemote("j", "onInterstitialFailed Retry count is over or equal to the limit");

                    // A failure of this attempt starts a fresh run of retries from a count of 0.
                    showInterstitialNow();
                }
            }
            else {
                // Without a listener the failure is only logged: nothing is retried and the count
                // is left unchanged.
                AdLog.debug("j", "onInterstitialFailed null activity or listener");
            }
        }
        else {
            AdLog.debug("j", "onInterstitialFailed null activity or listener");
        }
    }

    @Override
    public void onInterstitialShown() {
        AdLog.debug("j", "onInterstitialShown");

        // checkRefreshState reads and clears this flag.
        interstitialShown = true;
    }

    @Override
    public void onInterstitialDismissed() {
        AdLog.debug("j", "onInterstitialDismissed");

        if (activityRef != null && activityRef.get() != null) {
            SharedPreferences sharedPreferences = ((Context)activityRef.get()).getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE);
            // Reads 0 when no count has been saved yet.
            long count = sharedPreferences.getLong("NumberOfAdsForInterstitialPeriod", 0);

            // if this is the first ad, update the ad shown date
            if (count == 1) {
                AdLog.debug("j",
                        "onInterstitialDismissed Ad dismissed - First ad of backoff period seen, update the date of the primary ad");

                // The dismissal time marks the start of the backoff period.
                long timestamp = new Date().getTime();
                @SuppressLint("ApplySharedPref") SharedPreferences.Editor editor = ((Context)activityRef.get()).getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE).edit();
                editor.putLong("DateOfPrimaryInterstitialForPeriod", timestamp).apply();
            }

            // For example, a stored count of 1 stamps the date and saves 2, while a stored count
            // of 2 saves 3 and leaves the date alone.
            long adsCount = count;
            ++adsCount;
            RefreshManager.saveNumberOfAdsThisPeriod(((Context)activityRef.get()), adsCount);

            // post a task to check the refresh status
            new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(this, 14), 4000);
        }
        else {
            AdLog.debug("j", "onInterstitialDismissed null activity, abort");
        }
    }

    /**
     * Each gate returns early, in this order: activity, listener, AdGate permission, a recent
     * blended show, the one-shot shown flag, first-run setup, then backoff and the resumed state.
     */
    public void checkRefreshState() {
        AdLog.debug("j", "checkRefreshState");

        if (activityRef != null && activityRef.get() != null) {
            if (listener != null) {
                if (!listener.isAllowed()) {
                    AdLog.error("j", "checkRefreshState permission to show declined, abort");
                    return;
                }

                if (BlendedAdController.hasJustShown((Context)activityRef.get())) {
                    AdLog.error("j", "checkRefreshState have shown one too recently, skip");
                    return;
                }

                if (interstitialShown) {
                    AdLog.debug("j", "checkRefreshState has see onResume interstitial, abort");

                    // The flag is consumed here, so only this one check is skipped and the next
                    // check goes on.
                    interstitialShown = false;
                    return;
                }

                long timestamp = new Date().getTime();

                SharedPreferences sharedPref = ((Context)this.activityRef.get()).getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE);
                // A value of -1, the default, means no period has been recorded, which is treated
                // as a first run.
                long dateOfPrimaryInterstitialShown = sharedPref.getLong("DateOfPrimaryInterstitialForPeriod", -1);

                SharedPreferences sharedPreferences = ((Context)activityRef.get()).getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE);
                // The default of 600,000 ms is used when nothing is stored; this value is only
                // logged here, and the decision is made by isBackoffElapsed.
                long adBackoff = sharedPreferences.getLong("InterstitialBackoff", 600000L);

                AdLog.debug("j", "checkRefreshState adBackoff [" + adBackoff + "]");

                if (dateOfPrimaryInterstitialShown == -1) {
                    // First time user
                    AdLog.debug("j", "checkRefreshState First time user");

                    AdLog.debug("j", "checkRefreshState Reset number of interstitials for backoff period");

                    SharedPreferences preferences = ((Context)activityRef.get()).getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE);

                    @SuppressLint("ApplySharedPref") SharedPreferences.Editor editor = preferences.edit();
                    // On a first run the period start is set to now minus 5 ms and the count to 1,
                    // and the method returns without showing, so the first check never shows an
                    // ad.
                    editor.putLong("DateOfPrimaryInterstitialForPeriod", timestamp - 5).apply();

                    RefreshManager.saveNumberOfAdsThisPeriod((Context)activityRef.get(),1);

                    AdLog.debug("j", "checkRefreshState, abort");
                    return;
                }
                else {
                    // This elapsed time is only logged.
                    long timeSinceFirstAdInBackoffPeriodSeen = new Date().getTime() - dateOfPrimaryInterstitialShown;
                    AdLog.debug("j", "checkRefreshState timeSinceFirstAdInBackoffPeriodSeen [" + timeSinceFirstAdInBackoffPeriodSeen + "]");
                }

                if (BlendedAdController.getInstance().isBackoffElapsed((Context)activityRef.get())) {
                    // An ad is shown only when backoff has elapsed and the activity is at least
                    // resumed; otherwise the count is left as it is.
                    Lifecycle.State state = ((FragmentActivity)activityRef.get()).getLifecycle().getCurrentState();
                    if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                        AdLog.debug("j", "checkRefreshState Backoff has elapsed");
                        AdLog.debug("j", "checkRefreshState Reset number of interstitials for backoff period");

                        // The count is set back to 1 to open a new period, so the next dismissal
                        // reads 1 and stamps a new period start.
                        RefreshManager.saveNumberOfAdsThisPeriod((Context)activityRef.get(),1);

                        AppUtils.logAnalyticsEvent("Ads_Interstitial_Refresh_Req_Immediate");
                        AdLog.debug("j", "checkRefreshState Show ad now");
                        showInterstitialNow();
                    }
                    else {
                        AdLog.debug("j", "checkRefreshState Activity not in resumed state even though backoff met");
                    }
                }
                else {
                    AdLog.debug("j", "checkRefreshState User has seen max number of ads for this backoff period");
                }
            }
            else {
                AdLog.error("j", "checkRefreshState null listener, abort");
            }
        }
        else {
            AdLog.error("j", "checkRefreshState null activity, abort");
        }
    }


    /**
     * A controller that won't allow a blended show makes this return silently, with no log line
     * and no analytics event.
     */
    public void showInterstitialNow() {
        if (activityRef != null && activityRef.get() != null && listener != null) {
            if (!((FragmentActivity)activityRef.get()).isDestroyed()) {
                BlendedAdController controller = BlendedAdController.getInstance();
                if (controller.canShowBlended((Context)activityRef.get())) {
                    AdLog.debug("j", "interstitialCountDownTimer Show ad");

                    // If the controller has a BlendedAds config, showInteractionType is called on
                    // it with 4 before the campaign is requested.
                    BlendedAds ads = BlendedAdController.getInstance().advertisingConfig;
                    if (ads != null) {
                        ads =  BlendedAdController.getInstance().advertisingConfig;
                        if (ads != null) {
                            ads.showInteractionType(4);
                        }
                    }

                    // The trigger is recorded as "timer" even when this is reached through the
                    // retry limit.
                    Bundle eventProperties = new Bundle();
                    eventProperties.putString("trigger", "timer");
                    eventProperties.putString("type", "blended");
                    AppUtils.logAnalyticsEvent(eventProperties, "Blended_Ads_Trigger");

                    AdLog.logRemote("j", "interstitialCountDownTimer showCampaignNow");
                    AdLog.debug("j", "refreshmanager showCampaignNow");

                    // The campaign is requested only in the foreground; otherwise the
                    // attempt is recorded in analytics and dropped.
                    if (!AdSessionState.getInstance().inBackground) {
                        AdLog.debug("j", "refreshmanager showCampaignNow - is in foreground");
                        AdLog.logRemote("j", "refreshmanager showCampaignNow - is in foreground");

                        AppUtils.logAnalyticsEvent("Ads_Interstitial_Refresh_Req");

                        AdLog.debug("j", "refreshmanager showCampaignNow - should trigger show campaign now");
                        // Passing this object as the listener sends the campaign's failure, show
                        // and dismissal back to the handlers above.
                        BlendedAdController.getInstance().showCampaignNow(((FragmentActivity)activityRef.get()), this, "Refresh");
                    }
                    else {
                        AdLog.debug("j", "refreshmanager showCampaignNow - is not in foreground");
                        AdLog.logRemote("j", "refreshmanager showCampaignNow - is in background, skip");

                        AppUtils.logAnalyticsEvent("Ads_Interstitial_Refresh_Background_Req");
                    }
                }
            }
            else {
                AdLog.debug("j", "interstitialCountDownTimer skipped ad, destroyed activity");
            }
        }
        else {
            AdLog.debug("j", "interstitialCountDownTimer skipped ad, null activity or listener");
        }
    }
}
