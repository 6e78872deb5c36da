package app.ads2;

import static app.ads2.BlendedAdControllerTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import androidx.fragment.app.FragmentActivity;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.advertising.BlendedAds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDebugNotifierTest {
    @Test
    public void interstitialRequestsAreLoggedAndNotifiedOnceTurnedOn() throws Exception {
        // Static singletons and logs are cleared so state from other tests does not leak in.
        InterstitialAdManager.instance = null;
        AdLog.entries.clear();
        AdFailureBackoff.instance = null;
        AdLog.formattedLines.clear();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // The permission is granted first, so no notification can only mean the setting is off.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        new InterstitialManager(BlendedAdController.getInstance()).loadAd(activity, BlendedAds.getInstance());
        AppHost.settle(100);
        // With the setting off, requests are logged but never notified.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(2, AdLog.entries.size());
        // Each entry starts with an [HH:MM:SS] time stamp.
        assertTrue(((String) AdLog.entries.get(0)).matches("\\[\\d\\d:\\d\\d:\\d\\d] getCampaign load"));
        assertTrue(((String) AdLog.entries.get(1)).endsWith("] getCampaign onAdFailedToLoad [No fill.]"));
        assertEquals(1, count("e: getCampaign lets get an interstitial ready"));

        // This is reset again so the second request starts afresh.
        InterstitialAdManager.instance = null;
        // commit, not apply, so the flag is written before the next request reads it.
        activity.getSharedPreferences("DebugNotifierPrefs", 0).edit().putBoolean("isEnabled", true).commit();
        new InterstitialManager(BlendedAdController.getInstance()).loadAd(activity, BlendedAds.getInstance());
        AppHost.settle(100);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("ad_debug_channel", notification.getChannelId());
        assertEquals("Interstitial Request", notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
