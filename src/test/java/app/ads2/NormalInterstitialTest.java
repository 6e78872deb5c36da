package app.ads2;

import static app.ads2.BlendedAdControllerTest.count;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import androidx.fragment.app.FragmentActivity;
import app.settings.AdSettings;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.advertising.BlendedAds;
import com.melvovio.isubway.app.HomeActivity;
import java.lang.ref.WeakReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalInterstitialTest {
    @Before
    public void setUp() {
        // Session and backoff singletons are reset so each test starts clean.
        AdLog.formattedLines.clear();
        AdSessionState.instance = null;
        AdFailureBackoff.instance = null;
    }

    @Test
    public void normalInterstitialNeedsConsentAndTheBackoffSinceTheLastOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        SharedPreferences last = home.getSharedPreferences("z", 0);
        // The checks below treat 60 as seconds: a show 45 s ago blocks and one 61 s ago passes.
        AdSettings.interstitialBackOff = 60;
        Runnable check = new ShowCampaignTask(new InterstitialManager2(), home, BlendedAds.getInstance(), 0);

        // Without stored GDPR consent, the first check blocks.
        check.run();
        assertEquals(1, count("z: interstitial blocked because no GDPR consent granted"));

        home.getSharedPreferences("GDPR", 0).edit().putBoolean("consent", true).putString("consentdate", "now").commit();
        // With suppression set, each of the two lines below is logged exactly once across two
        // runs.
        AdSessionState.getInstance().suppressNextInterstitial = true;
        check.run();
        check.run();
        AppHost.settle(100);
        assertEquals(1, count("z: First launch, giving the user 60 minutes before showing campaign"));
        assertEquals(1, count("z: reset suppress flag"));

        // A show 45 s ago is within the 60 s backoff, so nothing is shown.
        last.edit().putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - 45_000).commit();
        check.run();
        AppHost.settle(500);
        assertEquals(0, count("z: showCampaignNow source[]"));

        // A show 61 s ago is past the backoff, so a show is tried and the load fails.
        last.edit().putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - 61_000).commit();
        check.run();
        AppHost.settle(500);
        assertEquals(1, count("z: showCampaignNow source[]"));
        assertEquals(1, count("z: showCampaignNow create new interstitial"));
        assertEquals(1, count("z: onInterstitialFailed"));
    }

    @Test
    public void refreshStopsAtTheCapOfAdsPerPeriod() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InterstitialRefreshManager refresh = new InterstitialRefreshManager();
        refresh.activityRef = new WeakReference<>(activity);
        refresh.listener = new androidx.constraintlayout.core.state.a_2(29);
        // The cap is two ads per period, and each dismissal under the cap starts a 60000 ms
        // refresh timer.
        refresh.maxAdsPerPeriod = 2;
        refresh.backoffSeconds = 60;

        refresh.onInterstitialDismissed();
        refresh.onInterstitialDismissed();
        assertEquals(2, activity.getSharedPreferences("AdvertisingPreferences", 0).getLong("NumberOfAdsForInterstitialPeriod", 0));
        assertEquals(2, count("A: startTimerToNextRefresh interstitialRefresh [60000]"));
        // The third dismissal is over the cap of 2 and logs the limit.
        refresh.onInterstitialDismissed();
        assertEquals(1, count("A: onInterstitialDismissed User has seen max number of ads this backoff period"));
    }
}
