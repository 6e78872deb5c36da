package app.push;

import com.melvovio.isubway.R;
import com.melvovio.notifications.InternalNotificationActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

/**
 * The in-app side of push messages: the message a notification opened the app with waits here
 * until the home screen can show it full screen, and the screen already showing one is told when
 * the next comes.
 */
public final class InAppNotificationHub {
    public static InAppNotificationHub instance;
    public NotificationListener listener;
    public PushManager pushManager;
    public Bundle pendingMessage;

    public static InAppNotificationHub getInstance() {
        if (instance == null) {
            InAppNotificationHub hub = new InAppNotificationHub();
            hub.pushManager = PushManager.getInstance();
            // Set before the instance is published, so the push manager reports to this hub from
            // the start.
            hub.pushManager.listener = hub;
            instance = hub;
        }
        return instance;
    }

    /**
     * Keeps the message an intent from a notification carries; false when it carries none.
     */
    public boolean handleIntent(Activity activity, Intent intent) {
        // A null intent, or one without extras, counts as carrying no message.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getBundle("intentRemoteMessage") == null) {
            return false;
        }
        // Logs only the message id, not the message content.
        Log.d("f", "handleIntent message [" + extras.getBundle("intentRemoteMessage").getString("mxd_msg_id") + "]");
        // Replaces any message still waiting, so only the latest one is shown.
        pendingMessage = extras.getBundle("intentRemoteMessage");
        return true;
    }

    /**
     * Shows the waiting message in InternalNotificationActivity; a screen still showing an older
     * one closes first.
     */
    public void handlePendingAction(Activity activity) {
        if (pendingMessage == null) {
            return;
        }
        // The screen showing the older message is told first and then forgotten, so it is told
        // only once.
        if (listener != null) {
            listener.onNewNotification();
            listener = null;
        }
        Intent intent = new Intent(activity, InternalNotificationActivity.class);
        intent.putExtra("intentRemoteMessage", pendingMessage);
        // Cleared before the activity starts, so a second call does nothing until a new message is
        // kept.
        pendingMessage = null;
        activity.startActivity(intent);
    }

    /**
     * Whether a message waits to be shown, under the name the home screen reads.
     */
    public boolean getHasPending() {
        return pendingMessage != null;
    }

    /**
     * Shows the message the intent carries at once.
     */
    public void dispatchIntent(Activity activity, Intent intent) {
        // When the intent carries no message, nothing starts and an earlier waiting message stays.
        if (handleIntent(activity, intent)) {
            handlePendingAction(activity);
        }
    }

    /**
     * Shows a message still waiting, as the debug screen's fake popup asks.
     */
    public void showPopup(Activity activity) {
        // Does nothing when no message is waiting.
        handlePendingAction(activity);
    }

    /**
     * A message of the given type as the server sends it, for the debug screen; a DEEPLINK one
     * links to the given route, a URL one to the terms page.
     */
    public RemoteMessage createFakeMessage(Context context, String type, String deepLink) {
        Bundle data = new Bundle();
        data.putString("mxd_type", type);
        // The last six digits of the clock: ids differ between taps but can repeat over time.
        data.putString("mxd_msg_id", String.valueOf(System.currentTimeMillis() % 1000000L));
        data.putString("mxd_title", "Test " + type);
        data.putString("mxd_body", "A test notification of type " + type);
        // Other types get no document URL.
        if ("URL".equals(type)) {
            data.putString("mxd_doc_url", context.getString(R.string.terms_url));
        }
        // With a null deepLink the key is left out entirely, not stored empty.
        if (deepLink != null) {
            data.putString("mxd_deeplink", deepLink);
        }
        return new RemoteMessage(data);
    }
}
