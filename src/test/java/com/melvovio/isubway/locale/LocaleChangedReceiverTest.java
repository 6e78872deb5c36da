package com.melvovio.isubway.locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleChangedReceiverTest {
    @Test
    public void channelsAreRenamedInTheNewLocale() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Broadcast delivery is queued on the main looper; idling runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("General", manager.getNotificationChannel("general").getName().toString());
        assertEquals("Notifications", manager.getNotificationChannelGroups().get(0).getName().toString());

        // Only the configuration changes here; the receiver runs on the next broadcast.
        RuntimeEnvironment.setQualifiers("fr");
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Général", manager.getNotificationChannel("general").getName().toString());
        assertEquals("Perturbations, état des lignes et actualités", manager.getNotificationChannel("general").getDescription());
        // The channel keeps its id and group in the new locale. Only one group exists afterwards,
        // so renaming updates the channels rather than adding new ones.
        assertEquals("notifications", manager.getNotificationChannel("general").getGroup());
        assertEquals(1, manager.getNotificationChannelGroups().size());
        assertEquals("Alertes", manager.getNotificationChannelGroups().get(0).getName().toString());
    }
}
