/*
 * Onboarding step for location access. It inflates the layout, animates the logo and wires its
 * single button through ClusterClickListener to a RequestMultiplePermissions launcher whose result
 * goes to CallbackWrapper action 3. As in the city step, its bottom margin tracks the navigation
 * bar height from the activity-scoped ConsentViewModel. requestLocation chooses the next
 * onboarding step from the permission state.
 */
package app.consent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.onboarding.OnboardingManager;

import app.billing.MigrationHandler;
import listeners.CallbackWrapper;
import app.core.CoroutineIntrinsics;
import kotlin.Lazy;
import app.common.InstanceHolder;
import app.location.LocationPermissions;

public class LocationFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;
    public LinearLayout contentLayout;
    /**
     * Animated once per view creation with slide_in_up; replaced whenever the view is inflated
     * again.
     */
    public View logoView = null;
    public ConsentViewModel viewModel;

    public final void updateBottomMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.contentLayout.getLayoutParams();
        int intValue = ((Integer) this.viewModel.getNavigationBarHeight().getValue()).intValue();
        // bottomPadding plus the navigation bar height, e.g. 24 + 48 = 72 px; the LiveData must
        // hold a value or unboxing throws.
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bottomPadding) + intValue;
        this.contentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_location, viewGroup, false);
        this.contentLayout = (LinearLayout) inflate.findViewById(R.id.contentLayout);
        CoroutineIntrinsics.applyWindowInsets(inflate.findViewById(R.id.stepLayout));
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        this.logoView = inflate.findViewById(R.id.logoView);
        this.logoView.setAnimation(loadAnimation);
        this.logoView.animate();
        MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.materialButton);
        // Set before the observer and updateBottomMargin below, both of which read it.
        this.viewModel = (ConsentViewModel) new ViewModelProvider(getActivity()).get(ConsentViewModel.class);
        this.viewModel.getNavigationBarHeight().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 2));
        // registerForActivityResult must be called before the fragment reaches STARTED.
        // onCreateView runs earlier, so registering here is allowed, and a new registration is
        // made each time the view is created.
        ActivityResultLauncher registerForActivityResult = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new CallbackWrapper(this, 3));
        // The button receives both this fragment and the launcher, so the permission request
        // starts only from a click.
        materialButton.setOnClickListener(new ClusterClickListener(DEFAULT_MODE, this, registerForActivityResult));
        updateBottomMargin();
        AnalyticsManager.getInstance().logEvent("Welcome_Location");
        return inflate;
    }

    public final void requestLocation() {
        OnboardingManager onboardingManager = OnboardingManager.getInstance();
        FragmentActivity activity = getActivity();
        onboardingManager.getClass();
        InstanceHolder instanceHolder = LocationPermissions.holder;
        LocationPermissions locationPermissions = (LocationPermissions) instanceHolder.get(activity);
        // When hasPermission reports true, the shared LocationPermissions instance requests
        // permission and CallbackWrapper action 4 on the onboarding manager gets the result.
        if (LocationPermissions.hasPermission(activity)) {
            ((LocationPermissions) instanceHolder.get(activity)).requestPermission(activity, new CallbackWrapper(onboardingManager, 4));
        } else {
            Lazy lazyHolder = MigrationHandler.lazyInstance;
            // Otherwise a non-null com.bumptech.glide.d.O().f() leads to city selection, and null
            // leads to the skip-trial step.
            if (com.bumptech.glide.d.O().f() != null) {
                onboardingManager.showStep(new CitySelectFragment());
            } else {
                onboardingManager.showSkipTrialStep();
            }
        }
    }
}
