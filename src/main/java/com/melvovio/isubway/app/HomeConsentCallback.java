/*
 * Reacts to the outcome of the home screen's consent check. When consent is not needed, and when
 * the check fails, it takes the same path: if the activity is still alive, it starts the ad system
 * while AdManager is not yet initialized, or else moves straight on to the activity's second
 * splash-removal stage. When a consent form is ready, it may show the form. It then records in the
 * activity's pendingInterstitial flag whether the form could not be shown.
 */
package com.melvovio.isubway.app;

import app.ads2.ConsentCallback;
import logging.Logger2;
import app.subscription2.SubscriptionManager;

import com.google.android.ump.ConsentInformation;
import com.melvovio.isubway.advertising.AdManager;

public final class HomeConsentCallback implements ConsentCallback {

    public final HomeActivity activity;

    public HomeConsentCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentNotNeeded(ConsentInformation consentInformation) {
        Logger2.log("HomeActivity", "consent handled");
        // Consent details are optional here. A null value only skips the diagnostic log, and setup
        // still continues.
        if (consentInformation != null) {
            Logger2.log("HomeActivity", "onConsentHandled [" + consentInformation.isConsentFormAvailable() + "]" +
                    "[" + consentInformation.getConsentStatus() + "]");
        }
        HomeActivity activity = this.activity;
        // A destroyed activity is never handed to ad setup or UI work, so in that case the
        // callback does nothing.
        if (!activity.isDestroyed()) {
            // check if have to initialize ads, if not then just continue setup
            if (!AdManager.initialized) {
                Logger2.log("HomeActivity", "onConsentHandled startAds");
                // This branch is reached only while the static initialized flag is false. Once it
                // is true, later results go straight to the second splash stage.
                AdManager.initialize(activity, activity);
            } else {
                Logger2.log("HomeActivity", "onConsentHandled onSplashRemovedAdSetup");
                activity.onSplashRemovedPartTwo();
            }

        }
    }

    @Override
    public final void onConsentReady(ConsentInformation consentInformation) {
        Logger2.log("HomeActivity", "consent ready");
        // Without consent information nothing is shown, because the status check below needs it.
        if (consentInformation != null) {
            Logger2.log("HomeActivity", "onConsentFormReady [" + consentInformation.isConsentFormAvailable() + "]" +
                    "[" + consentInformation.getConsentStatus() + "]");
            HomeActivity activity = this.activity;
            // A waiting request is served first. The form is shown when one is pending, the
            // activity is alive and hasNonAdsPurchase reports no purchase.
            if (activity.pendingInterstitial && !activity.isDestroyed()
                    && ((SubscriptionManager.getInstance().hasAdsOnlyYearly()
                    && !SubscriptionManager.getInstance().hasNonAdsPurchase()) ||
                    (!SubscriptionManager.getInstance().hasNonAdsPurchase()))) {
                Logger2.log("HomeActivity", "onConsentFormReady showing waiting consent form");
                // showConsentForm reports whether it showed the form. A false result leaves
                // pendingInterstitial true, so the next ready event takes this branch again.
                activity.pendingInterstitial = !activity.adManager.showConsentForm(activity, activity.onAdsStateListener);
            } else if (!activity.onboardingController.isBackgroundVisible()) {
                // show immediately if consent is still required
                if (consentInformation.getConsentStatus()
                        == ConsentInformation.ConsentStatus.REQUIRED) {
                    // With no pending request, the form is shown only while the onboarding
                    // background is hidden and the status is REQUIRED. Any other status leaves
                    // pendingInterstitial unchanged.
                    activity.pendingInterstitial = !activity.adManager.showConsentForm(activity, activity.onAdsStateListener);
                }
            }
        }
    }

    @Override
    public final void onConsentError(Exception e) {
        // If the exception has no message, getMessage() returns null and string concatenation logs
        // the word null.
        Logger2.log("HomeActivity", "onConsentError [" + e.getMessage() + "]");
        HomeActivity activity = this.activity;
        // continue with ads setup anyway
        if (!activity.isDestroyed()) {
            // check if have to initialize ads, if not then just continue setup
            if (!AdManager.initialized) {
                Logger2.log("HomeActivity", "onConsentError startAds");
                AdManager.initialize(activity, activity);
            } else {
                Logger2.log("HomeActivity", "onConsentError onSplashRemovedAdSetup");
                activity.onSplashRemovedPartTwo();
            }

        }
    }
}
