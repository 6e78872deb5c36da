package com.melvovio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import app.util.AppStartupHelperKt;
import app.journey2.AppLogger;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Runs on Robolectric, so the service, notification manager and broadcasts all run in-process with
 * no device.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
    /** A data message as the SDK hands it over: FCM's own keys beside the data keys. */
    private static RemoteMessage push(String... data) {
        Bundle extras = new Bundle();
        extras.putString("from", "1234");
        extras.putString("google.message_id", "0:1");
        extras.putLong("google.sent_time", 1L);
        // Arguments come as key, value pairs; an odd count makes data[i + 1] run past the end and
        // throw.
        for (int i = 0; i < data.length; i += 2) extras.putString(data[i], data[i + 1]);
        return new RemoteMessage(extras);
    }

    /** The service once the app's start-up has stored the notification settings. */
    private static FirebaseMessagingService service(Context context) throws InterruptedException {
        // Polls at most 200 times 50 ms, about 10 s; after that the service is built anyway, so a
        // slow start-up shows up as failed asserts rather than a hang.
        for (int i = 0; i < 200 && AppStartupHelperKt.getStringPref(context, "channel").isEmpty(); i++) Thread.sleep(50);
        return Robolectric.setupService(FirebaseMessagingService.class);
    }

    @Test
    public void pushesShowOrNotByType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseMessagingService service = service(context);
        ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        // None of these six may post: PING, DEBUG, ANALYTIC and an unknown type show nothing, and
        // neither does a message that lacks the type or the message id.
        service.onMessageReceived(push("mxd_type", "PING", "mxd_msg_id", "1"));
        service.onMessageReceived(push("mxd_type", "DEBUG", "mxd_msg_id", "2"));
        service.onMessageReceived(push("mxd_type", "ANALYTIC", "mxd_msg_id", "3", "mxd_event", "e"));
        service.onMessageReceived(push("mxd_type", "OTHER", "mxd_msg_id", "4"));
        service.onMessageReceived(push("mxd_msg_id", "5", "mxd_title", "no type"));
        service.onMessageReceived(push("mxd_type", "SIMPLE", "mxd_title", "no id"));
        assertEquals(0, manager.size());

        service.onMessageReceived(push("mxd_type", "SIMPLE", "mxd_msg_id", "11", "mxd_title", "Works", "mxd_body", "Line 1 closed"));
        service.onMessageReceived(push("mxd_type", "URL", "mxd_msg_id", "12", "mxd_title", "Read", "mxd_doc_url", "https://example.org"));
        // The lowercase "deeplink" type still posts, since four notifications are counted below.
        service.onMessageReceived(push("mxd_type", "deeplink", "mxd_msg_id", "13", "mxd_title", "Go", "mxd_deeplink", "isubway://app/offer"));
        service.onMessageReceived(push("mxd_type", "MONITOR", "mxd_msg_id", "14", "mxd_title", "Line 2", "mxd_action", "line/2"));
        assertEquals(4, manager.size());
        // The notification id is the message id, so 11 here is the SIMPLE push above.
        Notification simple = manager.getNotification(11);
        assertEquals("Works", simple.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Line 1 closed", simple.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("general", simple.getChannelId());
        // URL and deeplink pushes open the app root too, not their doc URL or deep link; the
        // tapped message travels under intentRemoteMessage.
        for (int id = 11; id <= 13; id++) {
            Intent open = shadowOf(manager.getNotification(id).contentIntent).getSavedIntent();
            assertEquals("isubway://app", open.getDataString());
            assertEquals(String.valueOf(id), open.getBundleExtra("intentRemoteMessage").getString("mxd_msg_id"));
        }
        Notification monitor = manager.getNotification(14);
        assertEquals("linestatus", monitor.getGroup());
        assertEquals("isubway://line/2", shadowOf(monitor.contentIntent).getSavedIntent().getDataString());

        // A second push with id 11 replaces the posted notification instead of adding one, so the
        // count stays at 4.
        service.onMessageReceived(push("mxd_type", "SIMPLE", "mxd_msg_id", "11", "mxd_title", "Replaced"));
        assertEquals(4, manager.size());
        assertEquals("Replaced", manager.getNotification(11).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void dismissedNotificationReachesTheDeleteReceiver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseMessagingService service = service(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(push("mxd_type", "SIMPLE", "mxd_msg_id", "21", "mxd_title", "One"));
        service.onMessageReceived(push("mxd_type", "SIMPLE", "mxd_msg_id", "22", "mxd_title", "Two"));
        Intent delete = shadowOf(shadowOf(manager).getNotification(21).deleteIntent).getSavedIntent();
        assertEquals("notification_cancelled", delete.getAction());
        assertEquals("21", delete.getStringExtra("messageid"));

        // The receiver's log line only appears with debug logging on; the finally block turns it
        // back off so later tests start from the default.
        AppLogger.debugEnabled = true;
        try {
            shadowOf(manager).getNotification(21).deleteIntent.send();
            // A broadcast with another action must not log, so exactly one entry means only the
            // dismissal was handled.
            context.sendBroadcast(new Intent("other").setClass(context, NotificationDeleteBroadcastReciever.class));
            // Sent broadcasts reach the receiver only once the main looper runs its queue.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppLogger.debugEnabled = false;
        }
        assertEquals(1, ShadowLog.getLogsForTag("NotificationDeleteBroadcastReciever").size());
    }

    @Test
    public void configStateMarksTheConfigStale() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A message with only CONFIG_STATE and no mxd_type still marks the config stale.
        service(context).onMessageReceived(push("CONFIG_STATE", "1"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("CONFIG_STALE", false));
    }
}
