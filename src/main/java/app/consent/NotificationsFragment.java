/*
 * Shows the notification-permission screen and then replaces itself with PrivacyFragment in mode
 * 0. It inflates the layout, attaches a zoom animation, and keeps the content's bottom margin
 * above the navigation bar. The margin is recomputed whenever the activity-scoped ConsentViewModel
 * publishes a new height. On Android 13 and later the OK button requests POST_NOTIFICATIONS, and
 * the launcher callback moves on whatever the answer. On earlier versions the button moves on at
 * once.
 */
package app.consent;

import android.Manifest;
import android.os.Build;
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
import androidx.lifecycle.ViewModelProvider;

import app.ui.CoroutineIntrinsics;

import com.google.android.material.button.MaterialButton;
import com.melvovio.analytics.AnalyticsManager;

/**
 * Displays notification consent screen
 */
public class NotificationsFragment extends Fragment {

    /**
     * This mode is passed to PrivacyFragment.newInstance on both the permission path and the
     * pre-Android 13 path.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * The view model is scoped to the activity, so this screen reads the same navigation bar
     * height that other parts of the activity set.
     */
    public ConsentViewModel viewModel;
    public LinearLayout contentLayout;
    public View animatedView;

    public NotificationsFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_consent_notifications, parent, false);

        contentLayout = view.findViewById(R.id.content_layout);
        CoroutineIntrinsics.configureView(view.findViewById(R.id.status_bar_background));

        final Animation zoomInImageAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        animatedView = view.findViewById(R.id.iv_animation);

        animatedView.setAnimation(zoomInImageAnimation);
        animatedView.animate();

        final MaterialButton OKButton = view.findViewById(R.id.ok_button);

        viewModel = new ViewModelProvider(getActivity()).get(ConsentViewModel.class);
        // Observing with the view lifecycle owner detaches the observer when this view is
        // destroyed.
        viewModel.getNavigationBarHeight().observe(getViewLifecycleOwner(), height -> updateBottomMargin());

        // registerForActivityResult must be called before the fragment is started, which is why it
        // happens here rather than inside the click handler.
        final ActivityResultLauncher<String[]> multiplePermissionLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        isGranted -> {
                            AnalyticsManager.getInstance().logEvent("Welcome_Notifications_Approve");
                            PrivacyFragment privacyFragment = PrivacyFragment.newInstance(DEFAULT_MODE);

                            CoroutineIntrinsics.loadFragment(privacyFragment, getParentFragmentManager(), R.id.fragment_container, null, false);
                        });

        // set OK button click listener
        OKButton.setOnClickListener(client -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // ask user for push notifications permission
                multiplePermissionLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS});
            } else {
                // pre Android 13 notification permission is granted by default
                AnalyticsManager.getInstance().logEvent("Welcome_Notifications_Approve_Pre_Android 13");

                PrivacyFragment fragment = PrivacyFragment.newInstance(DEFAULT_MODE);
                CoroutineIntrinsics.loadFragment(fragment, getParentFragmentManager(), R.id.fragment_container, null, false);
            }
        });

        // This applies the margin right away instead of waiting for the observer. getValue is
        // unboxed to int, so the view model must already hold a height.
        updateBottomMargin();

        AnalyticsManager.getInstance().logEvent("Welcome_Notifications");

        return view;
    }

    public final void updateBottomMargin() {
        // The cast requires content_layout's parent to be a FrameLayout.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        int navigationBarHeight = (Integer) viewModel.getNavigationBarHeight().getValue();
        int additionalMargin = getResources().getDimensionPixelSize(R.dimen.dimens_40dp);
        // For example, a navigation bar height of 48 px plus 40dp at density 2 (80 px) gives a 128
        // px bottom margin.
        layoutParams.bottomMargin = navigationBarHeight + additionalMargin;
        contentLayout.setLayoutParams(layoutParams);
    }
}
