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
    public void explore() throws Exception {
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnboardingActivity.class)).setup();
        AppHost.settle(1000);
        OnboardingActivity activity = controller.get();
        System.out.println("STEP " + step(activity));
        System.out.print(AppHost.describe(activity.getWindow().getDecorView()));
        activity.findViewById(R.id.materialButton).performClick();
        AppHost.settle(500);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("ASKED " + java.util.Arrays.toString(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0});
        AppHost.settle(1000);
        System.out.println("STEP " + step(activity));
        System.out.print(AppHost.describe(activity.getWindow().getDecorView()));
        OnboardingManager.getInstance().showNotificationPermissionStep(activity);
        AppHost.settle(1000);
        System.out.println("STEP " + step(activity));
        System.out.print(AppHost.describe(activity.getWindow().getDecorView()));
        activity.findViewById(R.id.ok_button).performClick();
        AppHost.settle(500);
        request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("ASKED " + java.util.Arrays.toString(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        AppHost.settle(1000);
        System.out.println("STEP " + step(activity));
        System.out.print(AppHost.describe(activity.getWindow().getDecorView()));
        AppHost.settle(11000);
        System.out.println("STEP " + step(activity));
        System.out.print(AppHost.describe(activity.getWindow().getDecorView()));
    }
}
