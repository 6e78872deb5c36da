package com.melvovio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import app.push.InAppNotificationHub;
import app.push.PushManager;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternalNotificationActivityTest {
    /** The screen the hub opens for a notification tapped with these data keys. */
    private static InternalNotificationActivity open(String... data) {
        Bundle extras = new Bundle();
        for (int i = 0; i < data.length; i += 2) extras.putString(data[i], data[i + 1]);
        // The tap carries the message the way a posted notification's intent does, under
        // intentRemoteMessage.
        Intent tapped = new Intent(Intent.ACTION_VIEW).putExtra("intentRemoteMessage", PushManager.createExtras(new RemoteMessage(extras)));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        InAppNotificationHub hub = InAppNotificationHub.getInstance();
        // The screen is built from the intent the hub starts from home once its pending action is
        // handled.
        assertTrue(hub.handleIntent(home, tapped));
        hub.handlePendingAction(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(InternalNotificationActivity.class, started).setup().get();
    }

    @Test
    public void linkMessageShowsBothButtonsAndOpensTheLink() {
        InternalNotificationActivity screen = open("mxd_type", "URL", "mxd_msg_id", "7", "mxd_title", "New map",
                "mxd_body", "Read about it", "mxd_doc_url", "https://example.org/news", "mx_positive_button", "Read");
        assertEquals("New map", screen.titleView.getText().toString());
        assertEquals("Read about it", ((TextView) screen.findViewById(R.id.desc_bottomsheet)).getText().toString());
        TextView link = screen.findViewById(R.id.button2_bottomsheet);
        TextView dismiss = screen.findViewById(R.id.button1_bottomsheet);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("Read", link.getText().toString());
        // With a link button shown, the dismiss button falls back to the platform Cancel text;
        // shown alone it falls back to OK.
        assertEquals(screen.getString(android.R.string.cancel), dismiss.getText().toString());
        link.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
        // Following the link also closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void plainMessageShowsOnlyDismissAndANewOneClosesIt() {
        InternalNotificationActivity screen = open("mxd_type", "DEEPLINK", "mxd_msg_id", "8", "mxd_title", "Hello");
        TextView dismiss = screen.findViewById(R.id.button1_bottomsheet);
        assertEquals(View.GONE, screen.findViewById(R.id.button2_bottomsheet).getVisibility());
        assertEquals(screen.getString(android.R.string.ok), dismiss.getText().toString());
        // No mxd_deeplink was given, so there is no link to follow.
        assertNull(screen.deepLinkUrl);

        InternalNotificationActivity next = open("mxd_type", "SIMPLE", "mxd_msg_id", "9", "mxd_title", "Next",
                "mx_negative_button", "Close");
        // Opening a second message closes the screen already showing.
        assertTrue(screen.isFinishing());
        TextView close = next.findViewById(R.id.button1_bottomsheet);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        // The dismiss button, even with a custom label, starts nothing and only closes the screen.
        assertNull(shadowOf(next).getNextStartedActivity());
        assertTrue(next.isFinishing());
    }
}
