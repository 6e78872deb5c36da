/*
 * Runs deferred steps for the consent screen, chosen by mode. Mode 0 logs the free-path events,
 * completes onboarding and finishes the activity. Mode 1 hides the spinner and either shows only
 * the continue card or asks for trial eligibility through FreeTrialCallback mode 0. Any other mode
 * reads the remote subscription_free_trial flag and either asks through FreeTrialCallback mode 1
 * or completes consent.
 */
package app.consent;

import android.os.Bundle;
import android.view.View;

import app.config.RemoteConfig;
import app.logging.Logger2;
import app.subscription2.SubscriptionManager;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

/**
 * Loads trial flows
 */
public final class TrialFlowRunnable implements Runnable {
    public final int mode;
    public final PrivacyFragment owner;

    public TrialFlowRunnable(PrivacyFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        PrivacyFragment owner = this.owner;
        switch (this.mode) {
            case 0:
                Bundle bundle = new Bundle();
                // "after_subscription_fail" records whether the subscription screen had been
                // opened before the user took the free path.
                bundle.putBoolean("after_subscription_fail", owner.subscribeOpened);

                AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Free", bundle);

                OnboardingManager.getInstance().completeOnboarding(owner.getActivity(), false);
                AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Accepted");
                // getActivity is used without a null check, so this mode must run while the
                // fragment is attached.
                owner.getActivity().finish();
                return;
            case 1:
                owner.progressBar.setVisibility(View.GONE);
                boolean isPremium = SubscriptionManager.getInstance().hasPurchases();
                // Examples: a user with purchases, or any connection state other than 3, gets the
                // plain continue card. Only a non-purchaser in state 3 goes on to the trial query.
                if (isPremium || SubscriptionManager.getInstance().connectionState != 3) {
                    owner.continueCard.setVisibility(View.VISIBLE);
                    owner.titleText.setVisibility(View.GONE);
                    owner.subtitleText.setVisibility(View.GONE);
                    owner.descriptionText.setVisibility(View.GONE);
                    owner.optionCardOne.setVisibility(View.GONE);
                    owner.optionCardTwo.setVisibility(View.GONE);
                    owner.progressBar.setVisibility(View.GONE);
                    owner.optionCardThree.setVisibility(View.GONE);
                    owner.yesButtonContainer.setVisibility(View.VISIBLE);
                } else {
                    // check if user can have desired subscription for free trial
                    owner.continueCard.setVisibility(View.GONE);
                    SubscriptionManager.getInstance().querySubscriptions(new FreeTrialCallback(owner, 0));
                }
                return;
            default:
                boolean supportsFreeTrial = RemoteConfig.getInstance().getBoolean("subscription_free_trial");
                Logger2.debug("r", "supports free trial = " + supportsFreeTrial);
                if (supportsFreeTrial) {
                    // check if user can have desired subscription for free trial
                    SubscriptionManager.getInstance().querySubscriptions(new FreeTrialCallback(owner, 1));
                } else {
                    // With the remote flag off, no subscription query is made and consent
                    // completes directly.
                    owner.onUserConsented();
                }
        }
    }
}
