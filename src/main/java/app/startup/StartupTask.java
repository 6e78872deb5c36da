/*
 * Runs one startup or configuration action, chosen by the task id given at construction. Some
 * branches switch analytics, performance collection or crash reporting on or off. One sends a test
 * request whose flag and URL come from remote config, and another applies remote-config settings
 * to the interstitial refresh manager and then decides whether to show an ad, start a timer or
 * cancel it. Branch 23 chains to branch 0 by passing a new StartupTask(0) to the remote config's
 * whenReady. The default branch applies a health-check limit and registers a process lifecycle
 * observer.
 */
package app.startup;

import app.ads2.AdLog;
import app.ads2.InterstitialManager2;
import app.ads2.InterstitialRefreshManager;
import app.ads2.RefreshManager;

import app.core.Analytics;

import app.config.RemoteConfig;

import app.healthcheck.HealthCheck;

import com.applovin.impl.d7_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.inmobi.media.P4_2;
import com.inmobi.media.f2_2;
import com.inmobi.media.k3_2;
import com.inmobi.media.ka;
import com.inmobi.media.mc;
import com.inmobi.media.qc;
import com.inmobi.media.u2_2;
import com.inmobi.media.ud;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.melvovio.healthcheck.AppStateObserver;
import com.melvovio.isubway.advertising.BlendedAds;
import com.vungle.ads.d;

import logging.Logger2;

import app.network.HttpClientHolder;

import app.bundle.AppUtils;

import app.services.ServiceHolder;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.ref.Reference;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class StartupTask implements Runnable {

    /**
     * Ids 0 to 26 have their own branches; any other id runs the default branch.
     */
    public final int taskId;

    public StartupTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {

        switch (taskId) {
            case 0:
                // Send test to server - check it gets sent
                try {
                    // The whole request path sits inside the try block, so an exception from any
                    // step, including Request.Builder.url rejecting a malformed URL, is logged and
                    // printed instead of escaping run.
                    if (RemoteConfig.getInstance().getBoolean("rc_servertest_enabled")) {
                        Logger2.log("b", "Server response test enabled, running");
                        String url = RemoteConfig.getInstance().getString("rc_servertest_url");
                        Logger2.log("b", "Server url = ".concat(url));
                        // Only an empty string is refused here; any other value goes on to the
                        // request builder.
                        if (url.length() > 0) {
                            OkHttpClient client = HttpClientHolder.client;
                            Request.Builder builder = new Request.Builder();
                            builder.url(url);
                            // The call is enqueued asynchronously through the
                            // performance-monitoring OkHttp wrapper, with ServiceHolder(6) as its
                            // callback.
                            builder.tag("b");
                            FirebasePerfOkHttpClient.enqueue(client.newCall(builder.build()), new ServiceHolder(6));
                            // This is logged as soon as the call is queued, not when the server
                            // answers.
                            Logger2.log("b", "request sent");
                        } else {
                            Logger2.log("b", "Server url was not valid");
                        }
                    } else {
                        Logger2.log("b", "Server response test disabled");
                    }
                } catch (Exception ex) {
                    Logger2.log("b", "Exception thrown trying to send server test");
                    ex.printStackTrace();
                }
                break;
            case 1:
                try {
                    // Branches 1 and 2 mirror each other: 1 turns analytics and performance
                    // collection off, and 2 turns both on. If the first call throws, the second is
                    // skipped and the exception is only printed.
                    Analytics.instance.tracker.setAnalyticsEnabled(false);
                    Analytics.instance.tracker.setPerformanceCollectionEnabled(false);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 2:
                try {
                    Analytics.instance.tracker.setAnalyticsEnabled(true);
                    Analytics.instance.tracker.setPerformanceCollectionEnabled(true);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 3:
                // Branches 3 to 14, 16, 17, 19, 20 and 24 each make one static call into an
                // imported class with no try block, so any exception from these calls propagates
                // out of run.
                P4_2.c();
                break;
            case 4:
                f2_2.a();
                break;
            case 5:
                k3_2.Q();
                break;
            case 6:
                k3_2.K();
                break;
            case 7:
                k3_2.M();
                break;
            case 8:
                k3_2.O();
                break;
            case 9:
                ka.a();
                break;
            case 10:
                ka.c();
                break;
            case 11:
                mc.b();
                break;
            case 12:
                qc.f();
                break;
            case 13:
                u2_2.a();
                break;
            case 14:
                ud.b();
                break;
            case 15: {
                // reading the field forces the receiver class to initialise
                int unused = AlarmManagerSchedulerBroadcastReceiver.a;
            } break;
            case 16:
                InMobiSdk.b();
                break;
            case 17:
                InMobiUnifiedIdService.a();
                break;
            case 18:
                RefreshManager.getInstance().showInterstitialNow();
                break;
            case 19:
                d7_2.c();
                break;
            case 20:
                CrashlyticsWorker.c();
                break;
            case 21: {
                // Refresh settings are copied from remote config only when refresh is enabled and
                // the ad config holds a manager; otherwise this branch only logs.
                BlendedAds blendedAds = BlendedAds.getInstance();
                Logger2.log("c", "initialiseRefreshManager");
                boolean refreshEnabled = RemoteConfig.getInstance().getBoolean("ad_interstitial_refresh_enabled");
                Logger2.log("c", "interstitial refresh enabled? " + refreshEnabled);
                if (refreshEnabled) {
                    InterstitialRefreshManager manager = blendedAds.adConfig;
                    if (manager != null) {
                        long backoffSeconds = RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds");
                        AdLog.info("A", "setBackoffSeconds [" + backoffSeconds + "]");
                        manager.backoffSeconds = backoffSeconds;
                        long refreshSeconds = RemoteConfig.getInstance().getLong("ad_interstitial_refresh_seconds");
                        AdLog.info("A", "setRefreshDelaySeconds [" + refreshSeconds + "]");
                        manager.refreshDelaySeconds = refreshSeconds;
                        // The long value is narrowed to int, so a value outside int range wraps.
                        int maxCount = (int) RemoteConfig.getInstance().getLong("ad_interstitial_max_count_per_backoff");
                        AdLog.info("A", "setMaxCount [" + maxCount + "]");
                        manager.maxAdsPerPeriod = maxCount;
                        AdLog.debug("A", "onResume");
                        // Any earlier refresh timer is cancelled before the state is checked
                        // again; later steps may start a new one.
                        CountDownTimer timer = manager.refreshTimer;
                        if (timer != null) {
                            timer.cancel();
                        }
                        AdLog.debug("A", "checkRefreshState");
                        Reference activityRef = manager.activityRef;
                        // The checks run in a fixed order, and the first match ends the pass: a
                        // missing listener, a false result from a_2.b(), an interstitial shown too
                        // recently, or the shown flag already set.
                        if (activityRef != null && activityRef.get() != null) {
                            if (manager.listener == null) {
                                AdLog.warn("A", "checkRefreshState null listener, abort");
                            } else if (!androidx.constraintlayout.core.state.a_2.b()) {
                                AdLog.warn("A", "checkRefreshState permission to show declined, abort");
                            } else if (InterstitialManager2.hasJustShownInterstitial((Context) manager.activityRef.get())) {
                                AdLog.warn("A", "checkRefreshState have shown one too recently, skip");
                            } else if (manager.interstitialShown) {
                                AdLog.debug("A", "checkRefreshState has see onResume interstitial, abort");
                                // The flag is cleared, so the next pass goes on to the time-based
                                // checks.
                                manager.interstitialShown = false;
                            } else {
                                long now = new Date().getTime();
                                // A stored value of -1 means no period start has been recorded
                                // yet.
                                long firstAdTime = ((Context) manager.activityRef.get())
                                        .getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE)
                                        .getLong("DateOfPrimaryInterstitialForPeriod", -1L);
                                AdLog.debug("A", "checkRefreshState adBackoff [" + manager.backoffSeconds + "]");
                                AdLog.debug("A", "checkRefreshState adMaxCount [" + manager.maxAdsPerPeriod + "]");
                                // A first-time user gets a period start five milliseconds before
                                // now and a count of 1, and no ad is shown on this pass.
                                if (firstAdTime == -1L) {
                                    AdLog.debug("A", "checkRefreshState First time user");
                                    AdLog.debug("A",
                                            "checkRefreshState Reset number of interstitials for backoff period");
                                    ((Context) manager.activityRef.get())
                                            .getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE).edit()
                                            .putLong("DateOfPrimaryInterstitialForPeriod", now - 5L).apply();
                                    InterstitialRefreshManager.saveNumberOfAdsThisPeriod((Context) manager.activityRef.get(), 1L);
                                    AdLog.debug("A", "checkRefreshState, abort");
                                } else {
                                    long elapsed = new Date().getTime() - firstAdTime;
                                    AdLog.debug("A",
                                            "checkRefreshState timeSinceFirstAdInBackoffPeriodSeen [" + elapsed + "]");
                                    // Backoff is stored in seconds and elapsed time in
                                    // milliseconds. With a backoff of 3600 and a period that began
                                    // 4,000,000 ms ago, 4,000,000 >= 3,600,000, so the count
                                    // resets to 1 and an ad is shown at once.
                                    if (elapsed >= manager.backoffSeconds * 1000L) {
                                        AdLog.debug("A",
                                                "checkRefreshState Time since first ad in backoff is >= the time of a single backoff period");
                                        AdLog.debug("A",
                                                "checkRefreshState Reset number of interstitials for backoff period");
                                        InterstitialRefreshManager.saveNumberOfAdsThisPeriod((Context) manager.activityRef.get(), 1L);
                                        AppUtils.logAnalyticsEvent("Ads_Interstitial_Refresh_Req_Immediate");
                                        AdLog.debug("A", "checkRefreshState Show ad now");
                                        AdLog.info("A", "checkRefreshState Show ad now");
                                        manager.showCampaignNow();
                                    } else {
                                        AdLog.debug("A",
                                                "checkRefreshState Time since first ad in backoff is <= the time of a single backoff period");
                                        AdLog.debug("A",
                                                "checkRefreshState No of views [" + ((Context) manager.activityRef.get())
                                                .getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE)
                                                .getLong("NumberOfAdsForInterstitialPeriod", 0L) + "]");
                                        // The comparison uses <=, so a count equal to the maximum
                                        // still starts the timer: with a maximum of 3, counts 0 to
                                        // 3 start it and a count of 4 cancels it.
                                        if (((Context) manager.activityRef.get())
                                                .getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE)
                                                .getLong("NumberOfAdsForInterstitialPeriod", 0L) <= manager.maxAdsPerPeriod) {
                                            AdLog.debug("A",
                                                    "checkRefreshState User has not seen max number of ads per backoff period, star timer");
                                            AdLog.info("A",
                                                    "checkRefreshState User has not seen max number of ads per backoff period, star timer");
                                            manager.startRefreshTimer(manager.refreshDelaySeconds);
                                        } else {
                                            AdLog.debug("A",
                                                    "checkRefreshState User has seen max number of ads per backoff period, cancel timer");
                                            AdLog.info("A",
                                                    "checkRefreshState User has seen max number of ads per backoff period, cancel timer");
                                            CountDownTimer refreshTimer = manager.refreshTimer;
                                            if (refreshTimer != null) {
                                                refreshTimer.cancel();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            AdLog.warn("A", "checkRefreshState null activity, abort");
                        }
                    }
                }
            } break;
            case 22:
                Logger2.log("h", "remote config was updated");
                break;
            case 23:
                // Passes a branch-0 task to RemoteConfig.whenReady instead of running the server
                // test directly.
                RemoteConfig.getInstance().whenReady(new StartupTask(0));
                break;
            case 24:
                d.b();
                break;
            case 25:
                try {
                    // Branches 25 and 26 mirror each other for crash reporting and remote logging;
                    // if the first call throws, the second is skipped.
                    Analytics.instance.tracker.setCrashReportingEnabled(true);
                    Analytics.instance.tracker.setRemoteLogging(true);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 26:
                try {
                    Analytics.instance.tracker.setCrashReportingEnabled(false);
                    Analytics.instance.tracker.setRemoteLogging(false);
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            default:
                // A value of zero leaves retryLimit unchanged; any other value is narrowed to int
                // and becomes the limit. Every run of this branch adds one more observer, and
                // Lifecycle.addObserver expects to be called on the main thread.
                if (RemoteConfig.getInstance().getLong("healthcheck_background_timeout") != 0L) {
                    HealthCheck.getInstance().retryLimit = (int) RemoteConfig.getInstance().getLong("healthcheck_background_timeout");
                }

                // register for pause / resume
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppStateObserver());

                break;
        }
    }
}
