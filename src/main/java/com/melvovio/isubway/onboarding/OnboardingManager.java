/*
 * Decides whether onboarding must be shown, launches the onboarding activity, swaps its step
 * fragments and records completion, all through one shared instance. A preferences file holds
 * whether onboarding was finished and whether that was as a subscriber; hasUserSeenOnboarding
 * reads it and completeOnboarding writes it. The showSubscribeOffer and inProgress flags carry
 * state between those calls: launch raises them, and completion clears them after handing the
 * offer flag to the consent callback.
 */
package com.melvovio.isubway.onboarding;

import app.tooltip.DispatchAdapter;

import app.privacy.ConsentConfigs;

import app.consent.NotificationsFragment;
import app.consent.PrivacyFragment;

import app.subscription2.SubscriptionManager;

import callbacks.PurchaseListener;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.SplashController;

import app.cities.CityListFragment;
import app.consent2.MapViewModel;
import app.util.DisplayUtils;
import tracking.ConsentCallback;
import app.config.RemoteConfig;
import logging.Logger2;

/**
 * Manages availability and state of the onboarding flow
 */

public class OnboardingManager implements DefaultLifecycleObserver {
	public FragmentManager fragmentManager;
	public SplashController flowModel;
	public static OnboardingManager instance;
	public boolean showSubscribeOffer = false;
	public boolean skipFreeTrial = false;
	public boolean resumed = false;
	public static boolean freeWithAdsSelected;
	public boolean keepOnboardingOpen = false;
	/**
	 * True from the launch of onboarding until it is completed; interstitials wait meanwhile.
	 */
	public boolean inProgress = false;

	/**
	 * Created lazily on the first call, with the DispatchAdapter built at the same moment, so that
	 * adapter is made only once.
	 */
	public static OnboardingManager getInstance() {
		if (instance==null){
			instance = new OnboardingManager();
			DispatchAdapter.instance = new DispatchAdapter(instance, 3);
		}
		return instance;
	}

	private OnboardingManager() {
	}

	public void launchOnboarding(FragmentActivity context, boolean showSubscribe) {
		// The offer flag is raised here, never lowered: showSubscribe false leaves an offer that
		// is already true in place. A first-run user, whose seen flag is still false, always gets
		// the offer.
		if (!showSubscribeOffer)
			showSubscribeOffer = showSubscribe;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean prefs_seen = prefs.getBoolean(KEY_PREFS_HAS_SEEN2, false);
		if (!prefs_seen) {
			showSubscribeOffer = true;
		}
		Intent in = new Intent(context, OnboardingActivity.class);
		// Set before the activity starts, so isShowing already reports true while it launches.
		inProgress = true;
		context.startActivity(in);
	}

	/**
	 * Whether onboarding is showing, under the name the home screen reads.
	 * Kept: the first commit reads the flag only through this name; inProgress is its storage.
	 */
	public boolean isShowing() {
		return inProgress;
	}

	public void showNotificationPermissionStep(Context context) {
		// A null context, Android below 13 (where POST_NOTIFICATIONS needs no runtime grant) or an
		// existing grant goes straight to the privacy step.
		if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			OnboardingManager.getInstance().showStep(new PrivacyFragment());
		} else {
			OnboardingManager.getInstance().showStep(new NotificationsFragment());
		}
	}
	static final String KEY_PREFS_HAS_SEEN2 = "seen_with_gdpr_v2";
	static final String KEY_PREFS_HAS_BEEN_SUB2 = "has_been_sub";
	static final String PREFS_NAME = "OnboardingPrefs";
	static final String VERSION_NAME = "versionName";
	static final String VERSION_NO = "versionNo";
	static final String DATE = "date";
	static final String SEEN_AS_SUB = "seen_as_sub";

	public boolean hasUserSeenOnboarding(Context context) {
		Logger2.debug("OnboardingManager","hasUserSeenOnboarding");

		SharedPreferences s = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		boolean prefs_seen = s.getBoolean(KEY_PREFS_HAS_SEEN2, false);
		if (!prefs_seen) {
			Logger2.debug("OnboardingManager","hasUserSeenOnboarding false, prefs_seen was false");
			return false;
		}

		// A user who finished onboarding as a subscriber but has no purchases now counts as not
		// having seen it, and the subscribe offer is switched on as a side effect. For example,
		// seen plus seen-as-sub with no purchase gives false, while seen without seen-as-sub gives
		// true whatever the purchases.
		boolean hasDoneOnboardingAlreadyButSubscribed = s.getBoolean(SEEN_AS_SUB, false);
		boolean isSubscribed = SubscriptionManager.getInstance().hasPurchases();
		Logger2.debug("OnboardingManager","hasUserSeenOnboarding hasDoneOnboardingAlreadyButSubscribed["+hasDoneOnboardingAlreadyButSubscribed+"]["+isSubscribed+"]");

		if (hasDoneOnboardingAlreadyButSubscribed && !isSubscribed) {

			Logger2.debug("OnboardingManager","hasUserSeenOnboarding false, hasDoneOnboardingAlreadyButSubscribed && !isSubscribed");
			showSubscribeOffer = true;
			return false;
		}

		Logger2.debug("OnboardingManager","hasUserSeenOnboarding true");
		return true;
	}

	public void completeOnboarding(FragmentActivity context, boolean subscribed) {
		AnalyticsManager.getInstance().optUserIn(context);
		if (!subscribed) {
			boolean hasConsent;
			if (context == null) {
				hasConsent = false;
			} else {
				hasConsent = ConsentConfigs.hasOptimalConsent(context);
			}
			// Without a purchase, the consent callback runs only when consent is not optimal or
			// the offer is set. A null context counts as no consent but still skips the callback.
			if (!hasConsent||showSubscribeOffer) {
				if (context != null) {
					FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
					RemoteConfig.getInstance().whenReady(new ConsentCallback(context, showSubscribeOffer, 1));
				}
			}
		} else {
			if (context != null) {
				FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
				// Both branches pass the current offer flag to ConsentCallback, so it must be read
				// here, before it is cleared further down.
				RemoteConfig.getInstance().whenReady(new ConsentCallback(context, showSubscribeOffer, 0));
			}
		}
		// Completion is written to prefs only when a context is available; the rest still runs.
		if (context != null) {
			SharedPreferences s = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = s.edit();
			editor.putBoolean(KEY_PREFS_HAS_SEEN2, true);
			editor.putLong(DATE, System.currentTimeMillis());
			editor.putString(VERSION_NAME, DisplayUtils.getVersionName(context));
			editor.putLong(VERSION_NO, DisplayUtils.getVersionCode(context));
			// SEEN_AS_SUB is overwritten on every completion, while the has-been-subscribed flag
			// is only ever set here. apply writes in the background.
			editor.putBoolean(SEEN_AS_SUB, subscribed);
			if (subscribed)
				editor.putBoolean(KEY_PREFS_HAS_BEEN_SUB2, true);
			editor.apply();
		}
		if (showSubscribeOffer)
			showSubscribeOffer = false;
		// Cleared as soon as onboarding completes; onDestroy covers a screen that closes without
		// completing.
		inProgress = false;
		// After purchases are queried again, an attached splash controller rechecks location,
		// marks onboarding as no longer showing and starts its fade.
		SubscriptionManager.getInstance().queryPurchases(new PurchaseListener(6));
		SplashController flowModel = this.flowModel;
		if (flowModel!=null) {
			Logger2.debug("z", "onOnboardingDismissed");
			flowModel.checkLocationPermission();
			MapViewModel viewModel = flowModel.mapViewModel;
			if (viewModel != null) {
				viewModel.getOnboardingShowing().setValue(Boolean.FALSE);
			}
			flowModel.startBackgroundFadeAnimation();
		}
	}

	public void toggleSelectedCity() {
		SplashController flowModel = this.flowModel;
		if (flowModel!=null) {
			Logger2.debug("z", "onUserSelectedCity");
			// Inverts the current value. postValue delivers it later on the main thread, so a read
			// right after still sees the old value.
			flowModel.mapViewModel.getCitySelected().postValue(!flowModel.mapViewModel.getCitySelected().getValue());
		}

	}

	/**
	 * Replacing the container keeps one step visible at a time. Any failure, such as an unset
	 * fragment manager or a commit after state was saved, is logged and the step is dropped.
	 */
	public void showStep(Fragment fragment) {
		try {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.commit();
		}
		catch (Exception ex) {
			Logger2.error("OnboardingManager", ex.getLocalizedMessage());
		}
	}

	@Override
	public void onResume(@NonNull LifecycleOwner owner) {
		// resumed follows whether the observed onboarding activity is in the foreground.
		resumed = true;
	}

	@Override
	public void onPause(@NonNull LifecycleOwner owner) {
		resumed = false;
	}

	/**
	 * The onboarding screen is gone, completed or not, so onboarding no longer counts as showing;
	 * a screen only recreated for a configuration change still shows it.
	 */
	@Override
	public void onDestroy(@NonNull LifecycleOwner owner) {
		// Only a non-activity owner, or an activity that is not just being recreated for a
		// configuration change, ends the showing state.
		if (!(owner instanceof Activity) || !((Activity) owner).isChangingConfigurations()) {
			inProgress = false;
		}
	}

	public void showSkipTrialStep() {
		CityListFragment cityListFragment = new CityListFragment();
		cityListFragment.showSelected = true;
		OnboardingManager.getInstance().showStep(cityListFragment);
	}
}
