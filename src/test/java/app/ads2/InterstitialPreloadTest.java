package app.ads2;

import static app.ads2.BlendedAdControllerTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.advertising.BlendedAds;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class InterstitialPreloadTest {
    private FragmentActivity activity;
    private BlendedAdController controller;

    @Before
    public void setUp() {
        AdLog.formattedLines.clear();
        // Singletons are reset so backoff and session state start empty in each test.
        AdSessionState.instance = null;
        BlendedAdController.instance = null;
        AdFailureBackoff.instance = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        controller = BlendedAdController.getInstance();
    }

    @Test
    public void preloadSkipsWhileOfflineAndRunsWhenTheNetworkReturns() throws Exception {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // An inactive default network makes the controller see the device as offline.
        shadowOf(manager).setDefaultNetworkActive(false);
        controller.preLoadCampaign(activity, BlendedAds.getInstance());
        AppHost.settle(5100);
        // Across both offline preloads, only one ad request is made.
        assertEquals(1, count("h: preLoadCampaign ConnectivityLiveData Disconnected"));
        controller.preLoadCampaign(activity, BlendedAds.getInstance());
        AppHost.settle(100);
        assertEquals(1, count("h: preLoadCampaign disconnected network skip"));
        assertEquals(1, count("e: getCampaign lets get an interstitial ready"));

        Network network = ShadowNetwork.newInstance(7);
        // A network is reported to every registered callback, as on reconnect. That triggers a
        // preload, which fails like the first.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        AppHost.settle(500);
        assertEquals(1, count("h: preloadAction, from connection online [true]"));
        assertEquals(2, count("e: getCampaign lets get an interstitial ready"));
        assertEquals(2, count("e: onAdFailedToLoad"));
    }

    @Test
    public void loadFailuresBackOffFromTheSecondInARow() throws Exception {
        // This is the live backoff object, so its fields are read and set directly.
        AdFailureBackoff backoff = AdFailureBackoff.backoffLock.getDefaultConfig();
        controller.preloadAction(activity, BlendedAds.getInstance(), new Bundle(), false);
        AppHost.settle(5100);
        // The first failure is counted but sets no retry time.
        assertEquals(1, backoff.failureCount);
        assertEquals(0, backoff.nextRetryAt);

        controller.preloadAction(activity, BlendedAds.getInstance(), new Bundle(), false);
        AppHost.settle(5100);
        // The wait starts at 10 s from the second failure in a row. nextRetryAt is up to 10 s
        // ahead, less the settle time.
        assertEquals(10_000, backoff.backoffMillis);
        long wait = backoff.nextRetryAt - System.currentTimeMillis();
        assertTrue(wait > 8_000 && wait <= 10_000);

        // In backoff, showCampaign refuses and the preload makes no request, so the failures stay
        // at 2.
        controller.preloadAction(activity, BlendedAds.getInstance(), new Bundle(), false);
        new InterstitialManager(controller).showCampaign(activity, BlendedAds.getInstance());
        AppHost.settle(500);
        assertEquals(1, count("e: showCampaign unable to - in backoff"));
        assertEquals(2, count("e: onAdFailedToLoad"));

        // Clearing the retry time ends the backoff early, and the third failure doubles the wait
        // to 20 s.
        backoff.nextRetryAt = 0;
        new InterstitialManager(controller).showCampaign(activity, BlendedAds.getInstance());
        AppHost.settle(500);
        assertEquals(20_000, backoff.backoffMillis);
        assertEquals(3, backoff.failureCount);
    }
}
