/*
 * Shows push notifications built from Firebase data messages and keeps one shared
 * registration-state object that also acts as the OkHttp callback for token registration.
 * showNotification checks the message, logs an analytics event, builds content and delete
 * PendingIntents keyed by the numeric message id, picks channel, colour and icon from preferences,
 * and posts the result. fetchToken asks FirebaseMessaging for a token asynchronously and hands the
 * outcome to a TokenCallback. When an HTTP response arrives, onResponse starts another token fetch
 * with a callback bound to this instance and the call.
 */
package app.push;

import android.content.Context;
import app.util.AppStartupHelperKt;

import app.tasks.CallbackWrapper;

import app.journey2.AppLogger;

import app.core.AppContext;

import app.consent2.AppComponents;

import app.ads.util.AnalyticsLogger;

import app.messaging.MessagingComponent;

import app.session2.BusyClickListener;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.notifications.NotificationDeleteBroadcastReciever;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class PushManager implements Callback {
    public static PushManager instance;
    public boolean registered;
    public String token;
    public InAppNotificationHub listener;

    /**
     * The instance is created lazily on the first call, with registered set to false and an empty
     * token; every later call returns that same stored object.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            PushManager pushManager = new PushManager();
            pushManager.registered = false;
            pushManager.token = "";
            instance = pushManager;
        }
        return instance;
    }

    public static void fetchToken(TokenCallback callback) {
        // Only read; the value is not used
        MessagingComponent component = FirebaseMessaging.k;
        FirebaseMessaging firebaseMessaging;
        synchronized (FirebaseMessaging.class) {
            firebaseMessaging = FirebaseMessaging.getInstance(AppContext.getInstance());
        }
        // Throws NullPointerException here if getInstance returned null, before any task is
        // created or scheduled.
        firebaseMessaging.getClass();
        final TaskCompletionSource taskCompletionSource =
                new TaskCompletionSource();
        BusyClickListener tokenRequest = new BusyClickListener(firebaseMessaging, taskCompletionSource, 1);
        // The request runs on the messaging instance's executor, so fetchToken returns at once and
        // the callback fires later.
        firebaseMessaging.f.execute(tokenRequest);

        Task task = taskCompletionSource.getTask();
        // addOnCompleteListener fires on both success and failure, so either outcome of the
        // source's task reaches the CallbackWrapper around callback.
        task.addOnCompleteListener(new CallbackWrapper(callback, 14));
    }

    /**
     * Copies eleven data keys into a Bundle under the same names; a key missing from the message
     * is stored as a null value.
     */
    public static Bundle createExtras(RemoteMessage message) {
        Bundle extras = new Bundle();
        extras.putString("mxd_type", (String)message.getData().get("mxd_type"));
        extras.putString("mxd_event", (String)message.getData().get("mxd_event"));
        extras.putString("mxd_msg_id", (String)message.getData().get("mxd_msg_id"));
        extras.putString("mxd_title", (String)message.getData().get("mxd_title"));
        extras.putString("mxd_body", (String)message.getData().get("mxd_body"));
        extras.putString("mxd_action", (String)message.getData().get("mxd_action"));
        extras.putString("mxd_doc_url", (String)message.getData().get("mxd_doc_url"));
        extras.putString("mxd_deeplink", (String)message.getData().get("mxd_deeplink"));
        extras.putString("mx_positive_button", (String)message.getData().get("mx_positive_button"));
        extras.putString("mx_negative_button", (String)message.getData().get("mx_negative_button"));
        extras.putString("mx_deeplink_url", (String)message.getData().get("mx_deeplink_url"));
        return extras;
    }

    public static void showNotification(ContextWrapper context, RemoteMessage message) {
        AppLogger.info("T4.c", "showLocalNotificationToUser");
        if (context == null) {
            AppLogger.warn("T4.c", "context null");
            return;
        }
        // mxd_type and mxd_msg_id are both required; if either is missing, no analytics event is
        // logged and nothing is shown.
        if (message.getData() == null || message.getData().get("mxd_type") == null || message.getData().get("mxd_msg_id") == null) {
            AppLogger.warn("T4.c", "remote message null or invalid");
            return;
        }

        Bundle analyticsMap = new Bundle();
        analyticsMap.putString("messageid", (String)message.getData().get("mxd_msg_id"));
        analyticsMap.putString("type", (String)message.getData().get("mxd_type"));
        AnalyticsLogger.logAnalyticsEvent(context, "Notification_Show", analyticsMap);

        Log.d("T4.c", "logging id [" + (String)message.getData().get("mxd_msg_id") + "]");
        // The target URL comes from the "intent" string preference, and the message's fields
        // travel with it as a nested Bundle under intentRemoteMessage.
        Intent app = new Intent("android.intent.action.VIEW", Uri.parse(AppStartupHelperKt.getStringPref(context, "intent")));
        app.putExtra("intentRemoteMessage", createExtras(message));
        Log.d("T4.c", "intent url = " + AppStartupHelperKt.getStringPref(context, "intent"));
        // The flags are FLAG_IMMUTABLE and FLAG_UPDATE_CURRENT; the request code is the message id,
        // so each notification keeps its own PendingIntent and extras.
        PendingIntent appPendingIntent = PendingIntent.getActivity(context, Integer.valueOf((String)message.getData().get("mxd_msg_id")), app, 67108864 | 134217728);

        if ("MONITOR".equalsIgnoreCase((String)message.getData().get("mxd_type"))) {
            Intent deepLinkIntent = new Intent("android.intent.action.VIEW");
            deepLinkIntent.setData(Uri.parse(AppStartupHelperKt.getStringPref(context, "scheme") + "://" + (String)message.getData().get("mxd_action")));
            AppLogger.info("T4.c", "updated intent for = MONITOR");
            appPendingIntent = PendingIntent.getActivity(context, 0, deepLinkIntent, 67108864 | 134217728);
        }
        String channelId = AppStartupHelperKt.getStringPref(context, "channel");
        // Type 2 is RingtoneManager.TYPE_NOTIFICATION, the default notification sound.
        Uri soundUri = RingtoneManager.getDefaultUri(2);
        // Auto-cancel removes the notification when tapped; BigTextStyle shows the full body when
        // expanded, while setContentText gives the collapsed single line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setContentTitle((CharSequence)message.getData().get("mxd_title")).setContentText((CharSequence)message.getData().get("mxd_body")).setAutoCancel(true).setSound(soundUri).setContentIntent(appPendingIntent).setStyle(new NotificationCompat.BigTextStyle().bigText((CharSequence)message.getData().get("mxd_body")));
        String messageId = (String)message.getData().get("mxd_msg_id");
        Intent intent = new Intent(context, NotificationDeleteBroadcastReciever.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("messageid", messageId);
        // 335544320 is FLAG_IMMUTABLE combined with FLAG_UPDATE_CURRENT; the request code is the
        // message id, so each notification reports its own id when dismissed.
        builder = builder.setDeleteIntent(PendingIntent.getBroadcast(context, Integer.valueOf(messageId), intent, 335544320)).setChannelId(channelId);
        // MONITOR notifications are grouped under "linestatus" and move to the "linechannel"
        // channel when that preference is non-empty; otherwise the "channel" preference set above
        // stays.
        if ("MONITOR".equalsIgnoreCase((String)message.getData().get("mxd_type"))) {
            builder.setGroup("linestatus");
            String lineChannelId = AppStartupHelperKt.getStringPref(context, "linechannel");
            if (lineChannelId.length() > 0) {
                builder.setChannelId(lineChannelId);
            }
        }
        // The stored colour is a resource id that defaults to 0; getResourceName throws
        // NotFoundException for 0 or any id not in the app's resources, and the fixed fallback
        // colour is used instead.
        int colour = context.getSharedPreferences("longbow", Context.MODE_PRIVATE).getInt("colour", 0);
        try {
            context.getResources().getResourceName(colour);
            builder.setColor(context.getResources().getColor(colour));
        }
        catch (Resources.NotFoundException notFoundException) {
            builder.setColor(context.getResources().getColor(2131035122));
        }
        // The icon follows the same rule: 0 or an unresolvable id falls back to one fixed
        // drawable, so setSmallIcon is always given some id.
        int icon = context.getSharedPreferences("longbow", Context.MODE_PRIVATE).getInt("icon", 0);
        if (icon != 0) {
            try {
                Resources resources = context.getResources();
                resources.getResourceName(icon);
            }
            catch (Resources.NotFoundException notFoundException) {
                icon = 2131165540;
            }
        } else {
            icon = 2131165540;
        }
        builder.setSmallIcon(icon);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        // Posting is skipped if the notification service is unavailable.
        if (notificationManager == null || message.getData().get("mxd_msg_id") == null) {
            return;
        }
        AppLogger.info("T4.c", "Displaying a notification to user");
        // Reusing the message id as the notification id means a later message with the same id
        // replaces the one on screen. The id must parse as an int; otherwise Integer.valueOf
        // already throws NumberFormatException when the content PendingIntent is built, so nothing
        // is posted.
        int notificationId = Integer.valueOf((String)message.getData().get("mxd_msg_id"));
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Called by OkHttp when the registration request fails; marks this instance unregistered, and
     * when a listener is set only a log line is written.
     */
    @Override
    public final void onFailure(Call call, IOException e) {
        AppLogger.warn("T4.c", "Firebase Token register with Geohawk failed");
        this.registered = false;
        e.printStackTrace();
        if (this.listener != null) {
            AppLogger.info("f", "onPushRegisterFail");
        }
    }

    /**
     * The response is closed without its status or body being read, so any HTTP status, errors
     * included, leads to a new token fetch whose callback holds this instance and the call.
     */
    @Override
    public final void onResponse(Call call, Response response) {
        AppLogger.info("T4.c", "onResponse [" + response.toString() + "]");
        try {
            response.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        fetchToken(new AppComponents(3,this,call));
    }
}
