/*
 * Hosts the onboarding screen and hands step switching to the shared OnboardingManager by giving
 * it this activity's fragment manager. On a fresh start it picks the first step from the location
 * permission and the active city. The manager observes this activity's lifecycle. When a dialog
 * shown over the screen is dismissed, onboarding completes and the screen closes if the user has
 * purchases, skipped the trial or chose free with ads.
 */
package com.melvovio.isubway.onboarding;

import listeners.CallbackWrapper;

import app.consent.BackPressCallback;
import app.consent.ConsentViewModel;
import app.consent.LiveDataObserver;
import app.consent.LocationFragment;
import app.consent.CitySelectFragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;

import app.city.TransitHelper;
import app.subscription2.SubscriptionManager;
import app.location.LocationPermissions;
import logging.Logger2;
import app.util.DisplayUtils;

public class OnboardingActivity extends AppCompatActivity implements DialogInterface.OnDismissListener, ActivityCompat.OnRequestPermissionsResultCallback {
	public ConsentViewModel viewModel;
	public final BackPressCallback backCallback = new BackPressCallback(true, 0);
	public static final int startStep = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consentactivity);

		// Must run before any showStep call below, because showStep commits through this fragment
		// manager. A recreated activity replaces the one left by the previous instance.
		OnboardingManager.getInstance().fragmentManager = getSupportFragmentManager();
		viewModel = new ViewModelProvider(this).get(ConsentViewModel.class);
		OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
		onBackPressedDispatcher.addCallback(this, backCallback);

		// A restored instance gets its current step back from the fragment manager, so a step is
		// chosen only on a fresh start. No location permission gives the location step, permission
		// without an active city gives city selection, and both give the notification or privacy
		// step.
		if (savedInstanceState == null) {
			LocationPermissions location = (LocationPermissions) LocationPermissions.holder.getInstance(this);
			if (LocationPermissions.hasPermission(this)) {
				if (TransitHelper.getInstance().getActiveCity(this)==null) {
					// no city selected, show select city first
					OnboardingManager.getInstance().showStep(new CitySelectFragment());
				} else {
					OnboardingManager.getInstance().showNotificationPermissionStep(this);
				}
			} else
				OnboardingManager.getInstance().showStep(new LocationFragment());
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			// For API level 29 and below, continue to use FLAG_LAYOUT_NO_LIMITS
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		DisplayUtils.configureWindow(getWindow());
		DisplayUtils.configureActivity(this);

		viewModel.getNavigationBarHeight().observe(this, new LiveDataObserver(this, 0));

		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.fragment_container), new CallbackWrapper(this,1));
		// Lets the manager track resumed with this activity and clear inProgress when it is
		// destroyed other than for a configuration change.
		getLifecycle().addObserver(OnboardingManager.getInstance());
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		Logger2.debug("OnboardingActivity", "onDismiss, check purchase state and close if needed");
		// A purchase takes precedence over the skip flags and completes onboarding as subscribed.
		// Failing that, skipping the trial or choosing free with ads completes it as not
		// subscribed. finish runs only after completion is recorded.
		if (SubscriptionManager.getInstance().hasPurchases()) {
			Logger2.debug("OnboardingActivity", "dismissal, user purchased subscription");
			AnalyticsManager.getInstance().optUserIn(OnboardingActivity.this);
			OnboardingManager.getInstance().completeOnboarding(OnboardingActivity.this, true);
			AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Accepted");
			finish();
		} else {
			Logger2.debug("OnboardingActivity", "dismissal, but not purchased");
			if (OnboardingManager.getInstance().skipFreeTrial||OnboardingManager.freeWithAdsSelected) {
				Logger2.debug("OnboardingActivity", "dismissal, and user has decided to skip free trial");
				AnalyticsManager.getInstance().optUserIn(OnboardingActivity.this);
				OnboardingManager.getInstance().completeOnboarding(OnboardingActivity.this, false);
				AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Accepted");
				finish();
			} else {
				// Neither case holds, so the screen stays open on its current step.
				Logger2.debug("OnboardingActivity", "dismissal, but not purchased and not selected free with ads");
			}
		}
	}
}
