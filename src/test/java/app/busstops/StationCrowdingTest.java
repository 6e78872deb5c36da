package app.busstops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.Fragment;
import app.cities.CityListTest;
import app.busy.BusyCache;
import app.config.RemoteConfig;
import com.google.android.material.slider.Slider;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.app.HomeActivity;
import configvalues.ConfigGetter;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import remoteconfig.ConfigClient;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationCrowdingTest {
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void crowdingRowOpensSliderWhoseReportIsKeptAndAveraged() throws Exception {
        ConfigClient client = (ConfigClient) RemoteConfig.getInstance().getClient();
        // The flag goes straight into the getter's active cache, so the crowding row shows without
        // a config fetch. The value is the string "true".
        client.getGetter().activeCache.put(new ConfigGetter.Container(new JSONObject("{\"crowd_source_busy_data_enabled\":\"true\"}")));
        HomeActivity activity = StationInfoFragmentTest.launchServingOnlineMetro();
        CityListTest.pickCity(activity, "Metro");
        StationInfoFragment card = StationInfoFragmentTest.openCard(activity, "CEN");
        // A station with no reports counts 0.
        assertEquals(Integer.valueOf(0), BusyCache.busyCounts.get("CEN"));
        assertEquals(View.VISIBLE, card.busyStatusLayout.getVisibility());

        card.busyStatusLayout.performClick();
        AppHost.settle(2000);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("station_busy_data");
        assertTrue(sheet instanceof BusyDataFragment && sheet.isVisible());
        Slider slider = ((BusyDataFragment) sheet).getBinding().getSldValue();
        // The slider starts at 2.
        assertEquals(2f, slider.getValue(), 0f);
        // This point is 75% of the way along the track between the paddings. For example, a width
        // of 1000 with 50 of padding on each side gives 50 + 900 * 0.75 = 725.
        float x = slider.getPaddingStart() + (slider.getWidth() - slider.getPaddingStart() - slider.getPaddingEnd()) * 0.75f;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent. The checks that follow show that it alone sets the value and
        // submits the report.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5f, 0));
        AppHost.settle(2000);
        assertEquals(Integer.valueOf(4), BusyCache.lastCounts.get("CEN"));
        // Once a report is sent, the same station cannot be reported again.
        assertFalse(BusyCache.canReport("CEN"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("station_busy_data"));
        assertEquals(Integer.valueOf(4), BusyCache.busyCounts.get("CEN"));
    }
}
