package com.melvovio.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;
import app.ads2.AdLog;
import app.ads2.AdSessionState;
import app.config.RemoteConfig;
import app.connection.ValueList;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.advertising.AdManager;
import configvalues.ConfigGetter;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import remoteconfig.ConfigClient;

@RunWith(RobolectricTestRunner.class)
public class MelvovioBannerTest {
    private FragmentActivity activity;
    private RelativeLayout container;

    @Before
    public void setUp() {
        // Singletons are reset so each test starts with no ad session and no stored values.
        AdSessionState.instance = null;
        ValueList.instance = null;
        // The log is static; it is cleared so counts start from zero.
        AdLog.formattedLines.clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    private static long count(String line) {
        // Formatted lines carry a prefix before the message, so matches are made on the end of the
        // line.
        return AdLog.formattedLines.stream().filter(l -> ((String) l).endsWith(line)).count();
    }

    private static void remote(String json) throws Exception {
        ConfigClient client = (ConfigClient) RemoteConfig.getInstance().getClient();
        client.getGetter().activeCache.put(new ConfigGetter.Container(new JSONObject(json)));
    }

    @Test
    public void bannerWaitsForConsentThenRequestsAnAdvert() throws Exception {
        remote("{}");
        new MelvovioBanner(activity, container);
        AppHost.settle(100);
        // The banner adds its view at once but requests nothing until consent is saved.
        assertEquals(1, container.getChildCount());
        assertEquals(0, count("MelvovioBanner: requestAdvert"));

        // Any saved consent answer, even a refusal, lets the request go ahead; no advert is
        // served, so it fails to load.
        ValueList.saveConsent(activity, false);
        AppHost.settle(100);
        assertEquals(1, count("MelvovioBanner: requestAdvert"));
        assertTrue(AdLog.formattedLines.stream().anyMatch(l -> ((String) l).contains("MelvovioBanner: onAdFailedToLoad")));

        AdManager.removeAds();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        // Removing ads hides and empties the container; adInProgress stays true afterwards.
        assertTrue(AdSessionState.getInstance().adInProgress);
    }

    @Test
    public void refreshLoopPollsForConsentThenFollowsTheRemoteInterval() throws Exception {
        remote("{\"ad_banner_manual_refresh_enabled\":\"true\",\"ad_banner_refresh_seconds\":\"30\"}");
        new MelvovioBanner(activity, container);
        AppHost.settle(5000);
        assertEquals(0, count("MelvovioBanner: requestAdvert"));
        // Before consent, the loop only polls: 5 s give three pre-GDPR refresh checks and no
        // request.
        assertEquals(3, count("MelvovioBanner: getRefreshTime [pre GDPR]"));

        // Consent is written straight to preferences; the polling loop must find it within 2 s.
        activity.getSharedPreferences("GDPR", 0).edit().putBoolean("consent", true).putString("consentdate", "now").commit();
        AppHost.settle(2000);
        assertEquals(1, count("MelvovioBanner: requestAdvert"));
        // The next request follows the remote 30-second interval.
        AppHost.settle(30000);
        assertEquals(2, count("MelvovioBanner: requestAdvert"));

        AdManager.removeAds();
        // After ads are removed, the loop makes no further request, even past a full interval.
        AppHost.settle(31000);
        assertEquals(2, count("MelvovioBanner: requestAdvert"));
        assertEquals(View.GONE, container.getVisibility());
    }
}
