package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;
import app.config.RemoteConfig;
import com.google.android.ump.ConsentInformation;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.advertising.BlendedAds;
import configvalues.ConfigGetter;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import remoteconfig.ConfigClient;

@RunWith(RobolectricTestRunner.class)
public class BlendedAdControllerTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        AdLog.formattedLines.clear();
        BlendedAdController.instance = null;
        AdFailureBackoff.instance = null;
        ConfigClient client = (ConfigClient) RemoteConfig.getInstance().getClient();
        // Blended mode is turned on in the cached remote config before any controller reads it.
        client.getGetter().activeCache.put(new ConfigGetter.Container(new JSONObject("{\"ad_interstitial_blended_mode\":\"true\"}")));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Consent is checked before each test. Its outcome is not asserted, so the callbacks do
        // nothing.
        com.bumptech.glide.d.N().checkConsent(activity, new ConsentCallback() {
            public void onConsentReady(ConsentInformation info) {}
            public void onConsentNotNeeded(ConsentInformation info) {}
            public void onConsentError(Exception error) {}
        });
        AppHost.settle(100);
    }

    /**
     * Lines are matched by suffix, so time stamps are ignored. The other ad tests share this
     * method.
     */
    static long count(String line) {
        return AdLog.formattedLines.stream().filter(l -> ((String) l).endsWith(line)).count();
    }

    private void interact(int type) throws Exception {
        BlendedAds.triggerBlendedInterstitial(activity, type, BlendedAds.getInstance());
        // The test settles for a second after each trigger so the asynchronous load finishes
        // before the asserts.
        AppHost.settle(1000);
    }

    @Test
    public void userInteractionRequestsABlendedInterstitialWithinItsRateLimit() throws Exception {
        interact(1);
        assertEquals(1, count("h: showCampaignNow create new interstitial"));
        assertEquals(1, count("e: showCampaign"));
        assertEquals(1, count("e: onAdFailedToLoad"));

        // A second request one second later falls inside the rate limit and is rejected.
        interact(2);
        assertEquals(1, count("h: showCampaignNow called too quickly, abort"));

        AppHost.settle(5000);
        interact(3);
        // Both checks read false here, yet the next type 1 interaction still creates an
        // interstitial.
        assertFalse(BlendedAdController.getInstance().canShowBlended(activity));
        assertFalse(BlendedAdController.getInstance().isSafeToShow());
        interact(1);
        assertEquals(2, count("h: showCampaignNow create new interstitial"));
    }

    @Test
    public void blendedInterstitialWaitsOutTheRecentShowGuardAndTheBackoff() throws Exception {
        // The backoff is in seconds. At 10 s against a show 20 s ago it has passed, but the
        // recent-show guard still blocks.
        activity.getSharedPreferences("AdvertisingPreferencesBlended", 0).edit().putLong("InterstitialBackoff", 10).commit();
        lastShown(20_000);
        interact(1);
        assertEquals(1, count("h: canShowBlendedModeInterstitial - hasJustShownInterstitial"));

        // With a 60 s backoff and a show 40 s ago, the backoff blocks.
        activity.getSharedPreferences("AdvertisingPreferencesBlended", 0).edit().putLong("InterstitialBackoff", 60).commit();
        lastShown(40_000);
        interact(1);
        assertEquals(1, count("h: canShowBlendedModeInterstitial - backoff not elapsed"));

        // A show 61 s ago is past the 60 s backoff, so a new interstitial is created.
        lastShown(61_000);
        interact(1);
        assertEquals(1, count("h: showCampaignNow create new interstitial"));
    }

    /**
     * This writes the last show time, millisAgo before now, where the controller reads it.
     */
    private void lastShown(long millisAgo) {
        activity.getSharedPreferences("h", 0).edit().putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - millisAgo).commit();
    }
}
