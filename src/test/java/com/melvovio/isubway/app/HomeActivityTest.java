package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import app.bundle.MapOtaManager;
import app.map.MapFragment;
import app.map.MapFragment2;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.onboarding.OnboardingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeActivityTest {

    /** A user who has been through onboarding before. */
    public static HomeActivity launchReturningUser() throws Exception {
        // The prefs must be written before launch; the same key is set by onboarding and read on
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences("OnboardingPrefs", 0).edit()
                .putBoolean("seen_with_gdpr_v2", true).commit();
        HomeActivity activity = (HomeActivity) AppHost.launch(null).get();
        // The settle lets the bundled map load and the splash finish before the assertions.
        AppHost.settle(5000);
        return activity;
    }

    @Test
    public void startShowsSplashUntilBundledMapIsLoadedThenTheMap() throws Exception {
        HomeActivity activity = launchReturningUser();

        assertTrue(MapOtaManager.isAMapInstalled(activity));
        // "Not visible" accepts GONE or INVISIBLE for the hidden splash.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.background_layout).getVisibility());
        Fragment map = activity.getSupportFragmentManager().findFragmentByTag("melvovioMap");
        // Both map fragments are added; the geographic one stays hidden while the transit map
        // shows.
        assertTrue(map instanceof MapFragment2 && map.isVisible());
        Fragment geographic = activity.getSupportFragmentManager().findFragmentByTag("googleMap");
        assertTrue(geographic instanceof MapFragment && geographic.isHidden());
        assertEquals("map", activity.mapViewModel.getMapType().getValue());
        assertEquals(0f, activity.findViewById(R.id.search_bar).getTranslationY(), 0f);
        // Robolectric gives each test fresh app data, so this launch is the first counted session.
        assertEquals(1L, activity.getSharedPreferences("firebasecounters", 0).getLong("numberOfSessions", 0));
        // A returning user goes to no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstStartKeepsSplashAndOpensOnboarding() throws Exception {
        // With no onboarding flag stored, this is the first-start path.
        HomeActivity activity = (HomeActivity) AppHost.launch(null).get();
        AppHost.settle(5000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.background_layout).getVisibility());
        // The splash animation has ended, yet the splash stays visible while onboarding is
        // started.
        assertTrue(activity.locationSplashController.animationFinished);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenSearchDrawersCitySwitchAndLocation() throws Exception {
        HomeActivity activity = launchReturningUser();
        MapNavigator navigator = activity.navigationController;
        View upsell = activity.findViewById(R.id.upsell_bar);
        assertEquals(View.VISIBLE, upsell.getVisibility());

        activity.findViewById(R.id.titleTextView).performClick();
        AppHost.settle(1000);
        assertEquals("search", activity.mapViewModel.getMapType().getValue());
        // The search fragment's view must sit inside the sheet container, not elsewhere in the
        // layout.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("search").getView().getParent()
                == activity.findViewById(R.id.search_sheet_container));
        // While search is shown, the start drawer cannot be swiped open.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, navigator.drawerLayout.getDrawerLockMode(GravityCompat.START));
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHost.settle(1000);
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHost.settle(1000);
        assertEquals("map", activity.mapViewModel.getMapType().getValue());

        // alertCardViewTwo opens the start drawer; the end drawer is locked while it is open.
        activity.findViewById(R.id.alertCardViewTwo).performClick();
        AppHost.settle(1000);
        assertTrue(navigator.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, navigator.drawerLayout.getDrawerLockMode(GravityCompat.END));
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHost.settle(1000);
        assertFalse(navigator.drawerLayout.isDrawerOpen(GravityCompat.START));

        // backButton opens the end drawer, which hides the upsell bar until the drawer closes
        // again.
        activity.findViewById(R.id.backButton).performClick();
        AppHost.settle(1000);
        assertTrue(navigator.drawerLayout.isDrawerOpen(GravityCompat.END));
        assertNotEquals(View.VISIBLE, upsell.getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHost.settle(1000);
        assertFalse(navigator.drawerLayout.isDrawerOpen(GravityCompat.END));
        assertEquals(View.VISIBLE, upsell.getVisibility());

        activity.findViewById(R.id.alertCardView).performClick();
        AppHost.settle(1000);
        assertEquals(View.VISIBLE, activity.citySwitchView.getVisibility());
        // A second tap on the same card closes the city switch.
        activity.findViewById(R.id.alertCardView).performClick();
        AppHost.settle(1000);
        assertNotEquals(View.VISIBLE, activity.citySwitchView.getVisibility());

        // The location button must ask for the fine location permission.
        activity.findViewById(R.id.fab).performClick();
        AppHost.settle(500);
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.ACCESS_FINE_LOCATION"));
    }
}
