/*
 * Receives the results of two asynchronous operations for the home activity, told apart by the
 * action code. With code 0, both success and failure refresh the city list. Any other code works
 * with the subscribe button: failure resets the button and shows a short toast, while success
 * posts HomeDeferredAction code 1 half a second later to refresh the screen. Both non-zero paths
 * do nothing once the activity is destroyed.
 */
package com.melvovio.isubway.app;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.cities.ErrorCallback;
import app.overlay.LoadingOverlay;
import logging.Logger2;
import app.subscription2.UpsellManager;

import com.melvovio.isubway.onboarding.OnboardingManager;

public final class HomeUpdateCallback implements ErrorCallback {

    public final int action;
    public final HomeActivity activity;
    /**
     * The activity as the upsell checks read it.
     */
    public final HomeActivity context;

    public HomeUpdateCallback(HomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Stores the current time as the last upsell view and sets the static free-with-ads flag on
     * the onboarding manager.
     */
    public void onOnboardingReady() {
        OnboardingManager.getInstance();
        UpsellManager.getInstance();
        HomeActivity activity = this.activity;
        UpsellManager.saveLastViewTime(activity);
        OnboardingManager.freeWithAdsSelected = true;
    }

    @Override
    public void onFailure(String message) {
        HomeActivity activity = this.activity;
        switch (action) {
            case 0: {
                String errorMessage = message;
                com.google.android.material.datepicker.e.n("onUpdateFailure failed [", errorMessage, "]", "HomeActivity");
                // For code 0, failure takes the same refresh path as success.
                activity.refreshCityList();
                return;
            }
            default:
                if (!activity.isDestroyed()) {
                    // revert button to normal state
                    LoadingOverlay.setLoading(activity.subscribeButton, false);
                    // The message comes from a string resource shown as a short toast.
                    Toast.makeText(activity, 2131820876, Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    public void onDataChanged() {
        HomeActivity activity = this.activity;
        switch (action) {
            case 0:
                Logger2.log("HomeActivity", "checkForUpdates onDataChanged");
                activity.refreshCityList();
                return;
            default:
                if (!activity.isDestroyed()) {
                    // This callback is passed as the target, and HomeDeferredAction code 1 casts
                    // it back to reach the activity.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new HomeDeferredAction(this, 1), 500L);
                }
                return;
        }
    }

}
