/*
 * Listens for broadcasts and, only for the locale-changed action, rebuilds the notification
 * channels through NotificationChannelManager after logging each step.
 */
package com.melvovio.isubway.locale

import app.subscription.NotificationChannelManager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import logging.Logger2

// Refreshes the notification channels when the system locale changes.
class LocaleChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger2.log("LocaleChangedReceiver", "received broadcast")
        // The !! requires every delivered intent to carry an action; any action other than the
        // locale change is only logged.
        if (intent.action!! == Intent.ACTION_LOCALE_CHANGED) {
            Logger2.log("LocaleChangedReceiver", "received ACTION_LOCALE_CHANGED")

            NotificationChannelManager.getInstance()
            Logger2.log(NotificationChannelManager.TAG, "refreshChannel")
            NotificationChannelManager.createNotificationChannels(context)
        }
    }
}
