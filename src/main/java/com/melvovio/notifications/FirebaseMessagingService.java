/*
 * Handles incoming push messages and token refreshes. When verbose logging is on, each received
 * data pair is logged. If the data has a CONFIG_STATE key, a stale-config flag is saved in
 * preferences. The message is then dispatched on its mxd_type value: ANALYTIC records an analytics
 * event; PING and DEBUG are only logged; SIMPLE, URL, DEEPLINK and MONITOR are handed to the
 * PushManager singleton to display. A new token starts a registration task through
 * PushManager.fetchToken.
 */
package com.melvovio.notifications;

import util.StringUtils;

import app.journey2.AppLogger;

import app.push.PushManager;
import registration.RegistrationTask;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.e;

import com.google.firebase.messaging.RemoteMessage;

import app.ads.util.AnalyticsLogger;

import java.util.Iterator;
import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = "com.melvovio.notifications.FirebaseMessagingService";

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "Received a remote message");

        String string;
        // A message with no data map, or an empty one, only produces a warning, so nothing is
        // shown or recorded for it.
        if (remoteMessage.getData() != null
                && remoteMessage.getData().size() > 0) {


            Map data =  remoteMessage.getData();
            // Each key/value line is built on every message, but it is printed only when verbose
            // logging is on.
            for (Iterator iterator = data.keySet().iterator(); iterator.hasNext();) {
                string = (String)iterator.next();
                string = StringUtils.buildMessage("key = [", string, "] value = ").append((String)data.get(string)).toString();
                if (AppLogger.verbose)
                    Log.v(TAG, string);
            }
            if (remoteMessage.getData().containsKey("CONFIG_STATE")) {
                if (AppLogger.verbose)
                    Log.v(TAG, "remoteMessage contains CONFIG_STATE");
                // Only the presence of the key matters, not its value; apply() writes the flag
                // asynchronously, and the flag is set before the type dispatch, so it is stored
                // even for unknown types.
                PreferenceManager.getDefaultSharedPreferences((Context)this).edit().putBoolean("CONFIG_STALE", true).apply();
            }
            if (remoteMessage.getData().containsKey("mxd_type")) {
                string = (String)remoteMessage.getData().get("mxd_type");
                // Type matching below uses equalsIgnoreCase, so "url" and "URL" take the same
                // branch.
                String logLine = e.o("remoteMessage contains mxd_type [", string, "]");
                if (AppLogger.verbose)
                    Log.v(TAG, logLine);

                // Determine notification type
                if ("ANALYTIC".equalsIgnoreCase(string)) {
                    Bundle bundle = new Bundle();
                    // mxd_event is read without a presence check, so the bundle and log line carry
                    // null when the key is absent.
                    bundle.putString("mxd_event", (String) remoteMessage.getData().get("mxd_event"));
                    AnalyticsLogger.logAnalyticsEvent(getApplicationContext(), "Notification_Triggered_Analytic",bundle);
                    Log.d(TAG, "ANALYTIC NOTIFICATION: "+((String) remoteMessage.getData().get("mxd_event")));
                } else if ("PING".equalsIgnoreCase(string)) {
                    Log.d(TAG, "PING NOTIFICATION");
                    return;
                } else if ("DEBUG".equalsIgnoreCase(string)) {
                    Log.d(TAG, "DEBUG NOTIFICATION");
                    return;
                } else if ("SIMPLE".equalsIgnoreCase(string)) {
                    Log.d(TAG, "SIMPLE NOTIFICATION");
                    // SIMPLE, URL, DEEPLINK and MONITOR make the identical call with the whole
                    // message, so this method treats them alike apart from the log line.
                    PushManager.getInstance().showNotification(this, remoteMessage);
                } else if ("URL".equalsIgnoreCase(string)) {
                    Log.d(TAG, "URL NOTIFICATION");
                    PushManager.getInstance().showNotification(this, remoteMessage);
                } else if ("DEEPLINK".equalsIgnoreCase(string)) {
                    Log.d(TAG, "DEEP_LINK NOTIFICATION");
                    PushManager.getInstance().showNotification(this, remoteMessage);
                }
             else if ("MONITOR".equalsIgnoreCase(string)) {
                 Log.d(TAG, "LINE_STATUS NOTIFICATION");
                 PushManager.getInstance().showNotification(this, remoteMessage);
             }
             else {
                    // An unrecognised type is only logged; nothing is displayed.
                    Log.d(TAG, "TYPE NOT RECOGNISED");
                }
            }
        } else {
            AppLogger.warning(TAG, "Notification received but invalid");
        }
    }

    @Override
    public final void onNewToken(String string) {
        AppLogger.info(TAG, "onNewToken [" + string + "]");
        PushManager pushManager =  PushManager.getInstance();
        AppLogger.info("T4.c", "checkRegistration");
        // The new token string itself is not passed on; registration runs through
        // PushManager.fetchToken with a task that holds the manager and this service as its
        // context.
        PushManager.fetchToken(new RegistrationTask(3, pushManager, this));
    }

}
