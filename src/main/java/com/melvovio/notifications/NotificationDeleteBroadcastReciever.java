/*
 * Records an analytics event when a notification is dismissed: a broadcast with the action
 * notification_cancelled logs Notification_Deleted with its messageid extra, and any other action
 * is ignored.
 */
package com.melvovio.notifications;

import app.ads.util.AnalyticsLogger;

import app.journey2.AppLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationDeleteBroadcastReciever extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("notification_cancelled".equals(intent.getAction())) {
            AppLogger.info("NotificationDeleteBroadcastReciever", "Notification dismissed" );
            // getStringExtra returns null when the extra is absent, and the event is still logged
            // in that case.
            String msgId = intent.getStringExtra("messageid");
            Bundle bundle = new Bundle();
            bundle.putString("messageid",msgId);
            AnalyticsLogger.logAnalyticsEvent(context, "Notification_Deleted", bundle);
        }
    }
}
