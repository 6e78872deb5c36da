/*
 * Runnable that performs one application start-up job chosen by taskType: Maps renderer
 * initialisation, proximity and remote-config setup, analytics with anonymous sign-in, or, for any
 * other value, notification and push setup. Each branch reads strings and preferences through the
 * SubwayApplication it holds, and two of them hand follow-up work to RemoteConfig.execute instead
 * of running it inline.
 */
package com.melvovio.isubway.app;

import app.util.AppStartupHelperKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;


import com.melvovio.isubway.R;
import concurrent.ExecutorHolder;

import app.config.RemoteConfig;

import app.map2.EnvironmentHolder;

import app.subscription.DispatchTask;
import app.subscription.NotificationChannelManager;

import com.google.firebase.perf.FirebasePerformance;

import proximity.ProximityManager;

import app.push.PushManager;

import tracking.AppTracker;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;

import display.DisplayUtils;

import java.lang.ref.WeakReference;

import executors.AppExecutors;

import logging.Logger2;

import geometry.PolylineDecoder;

public final class StartupTask implements Runnable {

    public final int taskType;
    public final SubwayApplication application;

    public StartupTask(SubwayApplication subwayApplication, int task) {

        this.taskType = task;
        this.application = subwayApplication;

    }

    @Override
    public final void run() {

        switch (taskType) {
            case 0:

                // Asks for the latest Maps renderer and passes the application as the callback to
                // be told when initialisation finishes.
                MapsInitializer.initialize(application.getApplicationContext(), MapsInitializer.Renderer.LATEST,
                        application);


                break;
            case 1:

                AppTracker tracker = AppTracker.getInstance();

                Logger2.log("a", "startup");

                ProximityManager proximityManager = ProximityManager.getInstance();
                // Held weakly, so the manager does not keep the application alive through this
                // field.
                proximityManager.contextRef = new WeakReference<>(
                        application);

                ProximityManager.getInstance().configFile = application.getString(2131820819);
                ProximityManager.getInstance().deviceId = DisplayUtils.getDeviceId(application);

                PolylineDecoder.tracker = tracker;

                // This StartupTask is the one in app.startup, not this class; it is queued on
                // RemoteConfig with type 27.
                RemoteConfig.getInstance().execute(new app.startup.StartupTask(27));

                break;
            case 2:

                // Startup analytics solution
                Logger2.log("SubwayApplication", "startAnalytics");
                AnalyticsManager.getInstance().initFirebase(application.getApplicationContext());
                // The anonymous user's id is the key feedback is stored under (InsetsListener keeps it).
                FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener((OnCompleteListener) new InsetsListener(0));

                // Log app open event
                Bundle params = new Bundle();
                // item_name comes from a string resource, so each run of this branch logs one
                // app_open event with that name.
                params.putString("item_name", application.getString(2131820609));
                AnalyticsManager.getInstance().logEvent("app_open", params);

                break;
            default:

                NotificationChannelManager channelManager = NotificationChannelManager.getInstance();
                // The trace spans everything up to stop at the end of this branch, including
                // channel creation, preference writes and queuing the remote-config task.
                Trace trace = FirebasePerformance.startTrace("notificationInit");

                Logger2.log(NotificationChannelManager.TAG, "init");

                // Create a channel in android to be used
                NotificationChannelManager.createNotificationChannels(application);

                String scheme = application.getString(R.string.scheme);
                String host = application.getString(R.string.host);
                String intent = scheme + "://" + host;

                AppStartupHelperKt.saveStringPref(application, "intent", intent);
                AppStartupHelperKt.saveStringPref(application, "channel", application.getString(R.string.notification_channel_id));
                AppStartupHelperKt.saveStringPref(application, "scheme", application.getString(R.string.scheme));

                // The device id also serves as the push token.
                final String token = DisplayUtils.getDeviceId(application);

                PushManager.getInstance().token = token;
                AppStartupHelperKt.saveStringPref(application, "url", EnvironmentHolder.getUrl(application));
                SharedPreferences.Editor preferenceEditor = application.getSharedPreferences("longbow", Context.MODE_PRIVATE).edit();

                preferenceEditor.putInt("colour", 2131035077);
                // apply writes asynchronously, so the value is in memory at once but may reach
                // disk later.
                preferenceEditor.apply();

                // Replaces any executor set earlier, on each run of this branch.
                ExecutorHolder.executor = new AppExecutors(2);

                // Queued only after the preferences, push token and executor above are set.
                RemoteConfig.getInstance().execute(new DispatchTask(0, channelManager, application));

                trace.stop();

                break;
        }

    }
}
