package com.melvovio.isubway.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnboardingFlowTest {
    private static Fragment step(Activity activity) {
        return ((OnboardingActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void onboardingAsksLocationThenCityThenNotificationsThenPrivacyConsent() throws Exception {
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnboardingActivity.class)).setup();
        AppHost.settle(1000);
        OnboardingActivity activity = controller.get();
        assertTrue(step(activity) instanceof app.consent.LocationFragment);
        activity.findViewById(R.id.materialButton).performClick();
        AppHost.settle(500);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains("android.permission.ACCESS_FINE_LOCATION"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0});
        AppHost.settle(1000);
        assertEquals("CityListFragment", step(activity).getClass().getSimpleName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.city_list_empty).getVisibility());

        OnboardingManager.getInstance().showNotificationPermissionStep(activity);
        AppHost.settle(1000);
        assertTrue(step(activity) instanceof app.consent.NotificationsFragment);
        activity.findViewById(R.id.ok_button).performClick();
        AppHost.settle(500);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        AppHost.settle(1000);
        assertTrue(step(activity) instanceof app.consent.PrivacyFragment);
        AppHost.settle(11000);
        View accept = activity.findViewById(R.id.continueCard);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        AppHost.settle(3000);
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("OnboardingPrefs", 0).getBoolean("seen_with_gdpr_v2", false));
    }
}
