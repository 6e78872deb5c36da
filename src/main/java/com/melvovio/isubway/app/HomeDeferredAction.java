/*
 * Bundles several small deferred jobs into one Runnable, chosen by an integer action code. The
 * target object is cast to a different type for each code. Code 0 attaches a keyboard popup, 1
 * finishes a city-list update on the home screen, 2 applies a purchase result to ads, 3 plays a
 * Lottie animation, and any other code finishes the splash icon animation. A target of the wrong
 * type for its code throws ClassCastException when run.
 */
package com.melvovio.isubway.app;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAds;

import app.cities.CityListKt;
import display.DisplayUtils;
import keyboard.KeyboardPopup;
import app.overlay.LoadingOverlay;
import logging.Logger2;
import app.consent.PurchaseCallback;
import app.subscription2.SubscriptionManager;

public final class HomeDeferredAction implements Runnable {

    /**
     * Selects the branch in run(). Every value above 3 takes the splash branch.
     */
    public final int action;
    public final Object target;

    public HomeDeferredAction(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (action) {
            case 0: {
                KeyboardObserverLegacy controller = (KeyboardObserverLegacy) target;
                KeyboardPopup popup = controller.keyboardProvider;
                // Showing is skipped when the popup is already visible or its anchor has no window
                // yet. The observer link below is set in every case.
                if (!popup.isShowing()) {
                    // only show if popup actually is attached to the window
                    if (popup.anchorView.getWindowToken() != null) {
                        // A fully transparent drawable becomes the popup background before the
                        // popup is placed at the window's top-left corner.
                        popup.setBackgroundDrawable(new ColorDrawable(0));
                        popup.showAtLocation(popup.anchorView, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
                controller.keyboardProvider.observer = controller;
                return;
            }
            case 1: {
                // The target here is a HomeUpdateCallback, so the activity is reached through it.
                HomeActivity activity = ((HomeUpdateCallback) target).activity;
                // revert button to normal state
                LoadingOverlay.setLoading(activity.subscribeButton, false);
                activity.searchOverlay.setVisibility(View.GONE);
                // The loaded city list is handed to both view models, and then the city title is
                // refreshed.
                CityListKt.onCityListLoaded(activity.homeViewModel, activity.stationViewModel);
                activity.updateCityTitle();
                return;
            }
            case 2: {
                PurchaseCallback callback = (PurchaseCallback) target;
                boolean hasPurchases = SubscriptionManager.getInstance().hasPurchases();
                HomeActivity activity1 = (HomeActivity) callback.target;
                // if subscription purchase is done then turn off ads immediately
                if (hasPurchases) {
                    AdManager.removeAds();
                    DisplayUtils.setStatusBarTransparent(activity1.getWindow());
                } else {
                    // Without purchases, ads are unpaused for this activity. The status bar is
                    // left as it is.
                    BlendedAds.getInstance();
                    BlendedAds.unpauseAds(activity1);
                }
                return;
            }
            case 3:
                ((LottieAnimationView) target).playAnimation();
                return;
            default: {
                // Sets animationFinished, which makes later checkAnimationCanContinue calls stop
                // before posting this step again. It then resumes the icon and starts the
                // background fade only when neither onboarding nor migration is pending.
                SplashController splashController = (SplashController) target;
                Logger2.log("z", "completeIconAnimationToEnd onboarding?[" + splashController.onboardingPending + "]");
                splashController.animationFinished = true;
                LottieAnimationView lottieView = splashController.lottieView;
                lottieView.resumeAnimation();
                if ((splashController.onboardingPending == false) && (splashController.migrationPending == false)) {
                    splashController.startBackgroundFadeAnimation();
                }
                return;
            }
        }
    }

}
