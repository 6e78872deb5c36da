package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import app.config.RemoteConfig;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.melvovio.analytics.AnalyticsManager;
import configvalues.ConfigGetter;
import java.lang.reflect.Field;
import java.util.Collection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import remoteconfig.ConfigClient;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private ActivityController<AppCompatActivity> host;

    /**
     * Runs before and after every test so remote values set by one test never reach the next; an
     * object with no keys leaves every setting at its default.
     */
    @Before
    @After
    public void resetRemoteValues() throws Exception {
        remote(new JSONObject());
    }

    /**
     * Replaces the values the config getter holds as active with these, so the next screen that
     * reads them sees the new set.
     */
    private static void remote(JSONObject values) {
        ConfigClient client = (ConfigClient) RemoteConfig.getInstance().getClient();
        client.getGetter().activeCache.put(new ConfigGetter.Container(values));
    }

    @Before
    public void forgetActivitiesOfEarlierTests() throws Exception {
        // Empties AppCompatDelegate's static list of activity delegates, which all tests in the
        // process share. Without this, night-mode changes would also reach activities left over
        // from earlier tests.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void closeHost() {
        if (host != null) host.close();
    }

    /**
     * One host activity per test, built on first use and reused by every later call. Each fragment
     * replaces the last one in android.R.id.content. Idling the main looper on both sides of
     * commitNow lets posted work finish before the view is read.
     */
    private View show(Fragment fragment) {
        if (host == null) host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ShadowLooper.idleMainLooper();
        host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.requireView();
    }

    /**
     * Renders every row of the settings menu as "title=subtitle;" in display order, such as
     * "Theme=Dark;". Every child of menu_container must be a TitleSubtitleView, or the cast
     * throws.
     */
    private String rows() {
        ViewGroup menu = show(new SettingsFragment()).findViewById(R.id.menu_container);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TitleSubtitleView row = (TitleSubtitleView) menu.getChildAt(i);
            text.append(row.titleView.getText()).append('=').append(row.subtitleView.getText()).append(';');
        }
        return text.toString();
    }

    @Test
    public void settingsListTheRowsInTheRemoteOrderAndSwitchAnalytics() throws Exception {
        assertEquals("Map type=Hybrid;Map detail=Streets;Theme=Follow the system;", rows());

        // The remote order names only theme and map type, so the map detail row drops out and the
        // listed order wins.
        remote(new JSONObject().put("user_preferences_menu_order", "[{\"id\":\"theme\"},{\"id\":\"button_map_type\"}]"));
        assertEquals("Theme=Follow the system;Map type=Hybrid;", rows());

        // rows() left a SettingsFragment on the host, so the analytics switch is found through the
        // activity.
        AppCompatActivity activity = host.get();
        MaterialSwitch analytics = activity.findViewById(R.id.analytics_switch);
        assertTrue(analytics.isChecked());
        analytics.performClick();
        assertFalse(AnalyticsManager.getInstance().isAnalyticsOptedIn(activity));
        analytics.performClick();
        assertTrue(AnalyticsManager.getInstance().isAnalyticsOptedIn(activity));
    }

    @Test
    public void themeChoiceIsStoredAppliedAndShownInSettings() {
        View theme = show(new ThemeFragment());
        theme.findViewById(2131231055).performClick();
        ShadowLooper.idleMainLooper();
        // The choice must both become the default night mode and reach the host's current
        // configuration.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, host.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals(View.VISIBLE, theme.findViewById(2131231054).getVisibility());
        assertEquals(View.INVISIBLE, theme.findViewById(2131231989).getVisibility());
        assertEquals("Map type=Hybrid;Map detail=Streets;Theme=Dark;", rows());

        // A fresh ThemeFragment must show the stored choice as selected.
        theme = show(new ThemeFragment());
        assertEquals(View.VISIBLE, theme.findViewById(2131231054).getVisibility());
        theme.findViewById(2131231319).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        theme.findViewById(2131231990).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Map type=Hybrid;Map detail=Streets;Theme=Follow the system;", rows());
    }

    @Test
    public void mapTypeAndDetailChoicesShowInSettings() {
        View mapType = show(new PremiumStatusFragment());
        mapType.findViewById(R.id.premium_status_layout_premium).performClick();
        assertEquals(host.get().getString(R.string.bundled_per_city),
                ((android.widget.TextView) mapType.findViewById(R.id.premium_status_description)).getText().toString());
        View detail = show(new SelectionFragment());
        detail.findViewById(R.id.maplibre_map_view).performClick();
        assertEquals("Map type=Standard;Map detail=Lines only;Theme=Follow the system;", rows());

        assertEquals(View.VISIBLE, show(new PremiumStatusFragment()).findViewById(R.id.premium_status_tick_icon).getVisibility());
        show(new SelectionFragment()).findViewById(R.id.local_map_view).performClick();
        assertEquals("Map type=Standard;Map detail=Streets;Theme=Follow the system;", rows());
    }
}
