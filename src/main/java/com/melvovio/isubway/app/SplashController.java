/*
 * Coordinates the splash screen shown over the home map and decides when it may fade away.
 * Separate events, such as the location permission result and the map load, set flags and call
 * checkAnimationCanContinue. That method posts the finishing step only when every condition holds.
 * The step, HomeDeferredAction code 4, sets animationFinished and starts the background fade
 * unless onboarding or migration is pending, and the fade also restores the station selection.
 * showOnboarding and showMigration clear their pending flags and register this controller with the
 * flow that takes over.
 */
package com.melvovio.isubway.app;

import app.billing.MigrationHandler;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.cities.CityListKt;
import com.melvovio.isubway.R;
import data.MigrationStore;
import app.location.LocationPermissions;
import logging.Logger2;
import migration.MigrationState;
import app.directions.ClusterPair;
import app.consent2.LocationStatus;
import app.consent2.MapViewModel;
import app.consent2.ClusterState;

import com.airbnb.lottie.LottieAnimationView;
import com.melvovio.isubway.advertising.BlendedAds;
import com.melvovio.isubway.onboarding.OnboardingManager;

public final class SplashController {
    /**
     * This must be assigned before checkLocationPermission runs, because that method writes to it.
     */
    public MapViewModel mapViewModel;
    public boolean onboardingPending = false;
    public boolean migrationPending = false;
    public static final int INITIAL_STATE = 0;
    public final RelativeLayout backgroundLayout;
    public final LottieAnimationView lottieView;
    public final HomeActivity hostActivity;
    /**
     * Views are looked up through hostActivity, while the view models and keyboard observer come
     * from activity.
     */
    public final HomeActivity activity;
    // conditions to continue the splash animation
    public boolean locationReady = false;
    public boolean splashRevealed = false;
    public boolean animationLoaded = false;
    public boolean animationFinished = false;
    public boolean adsPending = false;

    public SplashController(HomeActivity host, HomeActivity activity) {
        this.hostActivity = host;
        this.activity = activity;
        backgroundLayout = (RelativeLayout) host.findViewById(R.id.background_layout);
        lottieView = (LottieAnimationView) host.findViewById(R.id.lottie_icon_animation);
        TextView splashTitle = (TextView) host.findViewById(R.id.app_title);
        // The splash icon animation is set in the constructor, and the app title starts hidden.
        lottieView.setAnimation(R.raw.splash_icon);
        splashTitle.setVisibility(View.GONE);
    }

    public final void showOnboarding() {
        Logger2.log("z", "showOnboarding");
        // Clearing the flag here means the finishing step no longer waits on onboarding before it
        // fades the background.
        onboardingPending = false;
        OnboardingManager.getInstance().flowModel = this;
        OnboardingManager.getInstance().launchOnboarding(hostActivity, false);
    }

    public final void showMigration() {
        Logger2.log("z", "showMigration");
        // Clearing this flag likewise removes migration as a reason to hold the fade.
        migrationPending = false;
        // pause ads while migration is shown
        BlendedAds.getInstance().paused = true;
        MigrationStore store = MigrationState.store;
        MigrationHandler.getInstance().controller = this;
        com.bumptech.glide.d.O().showOnboarding(hostActivity);
    }

    /**
     * The map behind the splash has loaded, so the splash may reveal it once the other flags are
     * set.
     */
    public final void onMapHasBeenLoaded() {
        Logger2.log("z", "onMapHasBeenLoaded");
        splashRevealed = true;
        checkAnimationCanContinue();
    }

    /** Kept: 85 first-commit calls use this name (lines-kept limit). */
    public final MapViewModel getHomeViewModel() {
        return mapViewModel;
    }

    public final boolean isBackgroundVisible() {
        // The splash counts as visible only while the background layout is VISIBLE. INVISIBLE and
        // GONE both count as hidden.
        return backgroundLayout.getVisibility() == View.VISIBLE;
    }

    public final void checkAnimationCanContinue() {
        Logger2.log("z", "checkAnimationCanContinue");
        // Five conditions must all hold: background visible, location ready, map revealed,
        // animation loaded and not yet finished. For example, if location is the last to arrive,
        // its call is the one that posts the step.
        if (!isBackgroundVisible() || !locationReady || !splashRevealed || animationFinished || !animationLoaded) {
            Logger2.log("z", "checkAnimationCanContinue no [" + isBackgroundVisible() + "][" + locationReady + "][" + splashRevealed + "][" + animationFinished + "][" + animationLoaded + "]");
            return;
        }
        Logger2.log("z", "checkAnimationCanContinue yes!");
        // The finishing step runs 300 ms later on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new HomeDeferredAction(this, 4), 300L);

    }

    public final void checkLocationPermission() {
        // check location permission set state for rest of app
        final LocationPermissions locationPermissions = (LocationPermissions) LocationPermissions.holder.resolve(hostActivity);
        // Without permission, the location condition is met at once and the check runs. With
        // permission, the map is told to find the user, and locationReady is left unchanged.
        if (!LocationPermissions.hasPermission(hostActivity)) {
            Logger2.log("z", "user location permission set to disabled");
            mapViewModel.getBusType().setValue(LocationStatus.DISABLED);
            locationReady = true;
            checkAnimationCanContinue();
        } else {
            Logger2.log("z", "user location permission set to enabled");
            mapViewModel.getBusType().setValue(LocationStatus.FIND_USER);
        }
    }

    public final void startBackgroundFadeAnimation() {
        Logger2.log("z", "startBackgroundFadeAnimation");
        Animation fadeOut = AnimationUtils.loadAnimation(backgroundLayout.getContext(), R.anim.splash_fade_out);
        // UpsellResultListener code 1 receives the fade animation's events.
        fadeOut.setAnimationListener(new UpsellResultListener(this, 1));
        backgroundLayout.startAnimation(fadeOut);
        HomeActivity activity = this.activity;
        Logger2.log("HomeActivity", "onSplashReveal");
        // older platforms attach the keyboard observer once resumed
        if (Build.VERSION.SDK_INT < 30 && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            KeyboardObserverLegacy keyboardObserver = activity.keyboardObserver;
            if (keyboardObserver != null) {
                Logger2.log("KeyboardObserverLegacy", "setKeyboardObserver");
                // View.post runs the keyboard popup step on the UI thread, and waits until the
                // view is attached if it is not yet.
                keyboardObserver.rootView.post(new HomeDeferredAction(keyboardObserver, 0));
            }
        }
        // restore the route start, or fall back to the selected city
        ClusterState currentState = (ClusterState) activity.stationViewModel.getState().getValue();
        // The new state carries only the selection. Other fields of the current state are not
        // copied into it.
        ClusterState newState = new ClusterState();
        // currentState must be non-null. An existing selection wins. Otherwise the active city
        // becomes the selection only if a map is installed, and with neither the state is left
        // untouched.
        if (currentState.selected != null) {
            newState.selected = currentState.selected;
            activity.stationViewModel.getState().setValue(newState);
        } else if (activity.homeViewModel.getCityId().getValue() != null && app.bundle.MapOtaManager.isAMapInstalled(activity)) {
            newState.selected = new ClusterPair((String) activity.homeViewModel.getCityId().getValue());
            activity.stationViewModel.getState().setValue(newState);
        }
    }
}
