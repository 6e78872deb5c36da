package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Test
    public void servesTheDefaultsAndRunsCallbacksOnceReady() {
        RemoteConfig config = RemoteConfig.getInstance();
        AtomicInteger ready = new AtomicInteger();
        config.whenReady(ready::incrementAndGet);
        config.execute(ready::incrementAndGet);
        // The callbacks run on the main looper, so idling it runs both.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ready.get());

        assertEquals("[{\"id\":\"button_map_type\"},{\"id\":\"button_map_detail\"},{\"id\":\"theme\"}]",
                config.getString("user_preferences_menu_order"));
        assertFalse(config.getBoolean("geotruth_disabled"));
        assertEquals(0L, config.getLong("ad_interstitial_backoff_seconds"));
        // Unknown keys give "" and false instead of throwing.
        assertEquals("", config.getString("no_such_key"));
        assertFalse(config.getBoolean("no_such_key"));
    }
}
