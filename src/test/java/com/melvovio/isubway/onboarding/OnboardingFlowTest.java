package com.melvovio.isubway.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.cities.CityListTest;
import app.city.TransitHelper;
import app.subscription2.SubscriptionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OnboardingFlowTest {
    /**
     * This runs before the first test creates the application, so the app's HTTP client is built
     * with the server's trust store and proxy.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    private static Fragment step(Activity activity) {
        return ((OnboardingActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void freshStartGoesThroughLocationCityNotificationsAndPrivacyBackToTheHomeScreen() throws Exception {
        // The routes are set before launch because the onboarding steps below send requests
        // without further prompting.
        CityListTest.serveCities();
        Location nearMetro = new Location("fused");
        nearMetro.setLatitude(47.525);
        nearMetro.setLongitude(9.118);
        // FusedLocationProviderClient.testLocation supplies this fix; the city offered later,
        // Metro, depends on it.
        FusedLocationProviderClient.testLocation = nearMetro;
        ActivityController<Activity> home = AppHost.launch(null);
        AppHost.settle(5000);
        // The onboarding activity started by home is driven next; home is paused and stopped, as
        // happens when onboarding covers it.
        Activity activity = AppHost.launchStarted(home.get());
        home.pause().stop();

        assertTrue(step(activity) instanceof app.consent.LocationFragment);
        activity.findViewById(R.id.materialButton).performClick();
        AppHost.settle(500);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.ACCESS_FINE_LOCATION"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // 0 is PERMISSION_GRANTED. The results array needs one entry per requested permission, and
        // two are expected here.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0});
        AppHost.settle(3000);

        assertTrue(step(activity) instanceof app.consent.CitySelectFragment);
        // awaitRequest returns null after about 10 s without a match, which fails here with an
        // exception.
        assertEquals("/api?cid=isubway-android&rid=ota&city=*&mapwayapp=t", AppServer.awaitRequest("ota.transit-data.example/api").getPath());
        assertEquals("Continue in Metro", text(activity, R.id.continueButton));
        activity.findViewById(R.id.continueButton).performClick();
        // The city's bundle is requested after the tap; its file name is later stored as the
        // bundle hash.
        assertEquals("/ota/metro/metro-v4.2.zip", AppServer.awaitRequest("ota.transit-data.example/ota/").getPath());
        AppHost.settle(3000);
        assertEquals("metro", TransitHelper.getActiveCity(activity));
        assertEquals("metro-v4.2.zip", TransitHelper.getBundleHash(activity));

        assertTrue(step(activity) instanceof app.consent.NotificationsFragment);
        activity.findViewById(R.id.ok_button).performClick();
        AppHost.settle(500);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        // -1 is PERMISSION_DENIED; onboarding must move on even when notifications are refused.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        AppHost.settle(1000);

        // Billing is connected and the store offers no trial, so with the in-app defaults (no
        // mandatory upsell) the step shows its two choices: on free with ads, or the plans.
        assertTrue(step(activity) instanceof app.consent.PrivacyFragment);
        assertEquals(3, SubscriptionManager.getInstance().getState());
        AppHost.settle(1000);
        assertTrue(activity.getSharedPreferences("subprefs", 0).getBoolean("known_free_trial", false));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertTrue(activity.findViewById(R.id.optionCardTwo).isShown());
        assertTrue(text(activity, R.id.optionTitleTwo).startsWith("Get Subway Premium"));
        assertTrue(activity.findViewById(R.id.optionCardOne).isShown());
        assertTrue(text(activity, R.id.optionTitleOne).startsWith("Continue with ads"));
        activity.findViewById(R.id.optionCardOne).performClick();
        AppHost.settle(3000);

        // Choosing the free option finishes onboarding itself.
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = activity.getSharedPreferences("OnboardingPrefs", 0);
        assertTrue(prefs.getBoolean("seen_with_gdpr_v2", false));
        assertTrue(prefs.contains("date") && prefs.contains("versionName"));
        // Comparing with Boolean.FALSE requires the key to be stored as false, not merely absent.
        assertEquals(Boolean.FALSE, prefs.getAll().get("seen_as_sub"));
        // Home is brought back as it would be after onboarding closes; the stored city must now
        // show without the splash.
        home.restart().resume();
        AppHost.settle(5000);
        HomeActivity map = (HomeActivity) home.get();
        assertNotEquals(View.VISIBLE, map.findViewById(R.id.background_layout).getVisibility());
        assertEquals("Metro", text(map, R.id.cityNameLabel));
        assertTrue(map.findViewById(R.id.melvovioView).isShown());
    }
}
