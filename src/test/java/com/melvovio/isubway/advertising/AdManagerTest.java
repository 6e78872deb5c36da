package com.melvovio.isubway.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.ads2.AdInitState;
import app.ads2.AdLog;
import app.config.AdConfig;
import com.melvovio.isubway.AppHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import settings.ActionCallback;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Before
    public void setUp() {
        // Robolectric keeps these statics between tests in one JVM, so each test starts from
        // uninitialized state and an empty log.
        AdManager.initialized = false;
        AdInitState.initialized.set(false);
        AdLog.formattedLines.clear();
    }

    private static long count(String line) {
        return AdLog.formattedLines.stream().filter(l -> ((String) l).endsWith(line)).count();
    }

    @Test
    public void initializeStartsTheAdSdkOnceConfigIsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdManager.initialize(app, BlendedAds.getInstance());
        // The second call comes before initialization has finished and must still not start the
        // SDK a second time.
        AdManager.initialize(app, BlendedAds.getInstance());
        AppHost.settle(500);

        assertTrue(AdManager.initialized);
        assertEquals(1, count("C: Admob Init done"));
        assertEquals("", ActionCallback.adBannerId);
        assertEquals("", AdConfig.adUnitId);

        // A call after initialization has completed must also leave the init count at one.
        AdManager.initialize(app, BlendedAds.getInstance());
        AppHost.settle(500);
        assertEquals(1, count("C: Admob Init done"));
    }
}
