package app.consent2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.config.RemoteConfig;
import app.map2.EnvironmentHolder;
import app.map2.EnvironmentSwitcher;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.notifications.InternalNotificationActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import remoteconfig.ConfigClient;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Counts only the fragments currently in the manager that carry this tag.
     */
    private static int shown(FragmentManager fragments, String tag) {
        int count = 0;
        for (Fragment fragment : fragments.getFragments()) if (tag.equals(fragment.getTag())) count++;
        return count;
    }

    @After
    public void backToProduction() {
        // The environment is static, so a staging switch would otherwise carry into later tests.
        EnvironmentHolder.environment = EnvironmentSwitcher.Environment.PRD;
    }

    @Test
    public void linksRouteAsTheirPathSays() throws Exception {
        ActivityController<Activity> controller = AppHost.launch(link("isubway://app/from/NGT/to/CEN"));
        HomeActivity home = (HomeActivity) controller.get();
        AppHost.settle(2000);
        ClusterState route = home.selectionViewModel.getState().getValue();
        assertEquals("NGT", route.getFromId());
        assertEquals("CEN", route.getToId());
        FragmentManager fragments = home.getSupportFragmentManager();

        controller.newIntent(link("isubway://app/subscription"));
        AppHost.settle(1000);
        // Each of these two links adds one more fragment tagged "A".
        assertEquals(1, shown(fragments, "A"));
        controller.newIntent(link("isubway://app/offer/yearly"));
        AppHost.settle(1000);
        assertEquals(2, shown(fragments, "A"));
        // The newest fragment is the offer's, and it is marked fromRemoteUpsell.
        assertTrue(fragments.getFragments().get(fragments.getFragments().size() - 1).getArguments().getBoolean("fromRemoteUpsell"));

        ConfigClient config = (ConfigClient) RemoteConfig.getInstance().getClient();
        long fetched = config.getInfo().getFetchTimeMillis();
        controller.newIntent(link("isubway://app/remoteconfig"));
        AppHost.settle(1000);
        // This link forces a fetch, so the fetch time moves forward.
        assertTrue(config.getInfo().getFetchTimeMillis() > fetched);

        // Neither the other host nor the unknown path changes the environment. Together they add
        // exactly one failure notice.
        controller.newIntent(link("isubway://other/staging"));
        controller.newIntent(link("isubway://app/elsewhere"));
        AppHost.settle(1000);
        assertEquals(EnvironmentSwitcher.Environment.PRD, EnvironmentHolder.environment);
        assertEquals(1, shown(fragments, "notificationFailure"));
        controller.newIntent(link("isubway://app/staging"));
        // The switch has happened with no settle, so it takes effect within newIntent. It adds no
        // "A" fragment.
        assertEquals(EnvironmentSwitcher.Environment.STG, EnvironmentHolder.environment);
        assertEquals(2, shown(fragments, "A"));
    }

    @Test
    public void tappedNotificationOpensItsMessage() throws Exception {
        Bundle message = new Bundle();
        message.putString("mxd_type", "SIMPLE");
        message.putString("mxd_msg_id", "31");
        message.putString("mxd_title", "Line 1 closed");
        // This is written before launch, so the app starts as a user who has seen this screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("OnboardingPrefs", 0).edit().putBoolean("seen_with_gdpr_v2", true).commit();
        Activity home = AppHost.launch(link("isubway://app").putExtra("intentRemoteMessage", message)).get();
        AppHost.settle(5000);
        Intent started;
        // Skips the activities started before the notification screen. The result is null if that
        // screen never started.
        while ((started = shadowOf(home).getNextStartedActivity()) != null
                && !InternalNotificationActivity.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull(started);
        assertEquals("Line 1 closed", started.getBundleExtra("intentRemoteMessage").getString("mxd_title"));
    }
}
