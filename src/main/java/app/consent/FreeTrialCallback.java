/*
 * Receives the answer to a free-trial eligibility query and, by the mode chosen at construction,
 * either reshapes the owning PrivacyFragment's consent screen or moves the user on. Mode 0 stores
 * the answer in the owner's consentGiven flag, then picks which cards, texts and footer are
 * visible and finally swaps the progress bar for the yes buttons. Mode 1 opens the free
 * subscription screen or completes consent. Any other mode picks between the free and paid
 * subscription screens, also using the after-onboarding trial setting. Mode 0 reads the owner's
 * view fields directly, so they must be bound before the result arrives.
 */
package app.consent;

import android.view.View;

import app.logging.Logger2;
import app.subscription2.SubscriptionManager;
import app.subscription2.UpsellCallback;
import app.subscription2.UpsellManager;

/**
 * Hook for onboarding trial flow
 */
public final class FreeTrialCallback implements UpsellCallback {
    /**
     * Selects the branch in onResult2: 0, 1, or anything else. In the shown code,
     * TrialFlowRunnable creates this callback with 0 and 1, and OnboardingClickListener creates it
     * with 2.
     */
    public final int mode;
    public final PrivacyFragment owner;

    public FreeTrialCallback(PrivacyFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onResult2(boolean allowed) {
        PrivacyFragment owner = this.owner;
        switch (this.mode) {
            case 0:
                Logger2.debug("r", "canUserHaveFreeTrail allowed [" + allowed + "]");
                if (allowed) {
                    // Here consentGiven records trial eligibility. Later in this branch, a false
                    // value can collapse the screen to the continue card.
                    owner.consentGiven = true;
                } else {
                    // An ineligible user has the trial marked as used against the activity before
                    // the flag is cleared.
                    UpsellManager.getInstance().markFreeTrialUsed(owner.getActivity());
                    owner.consentGiven = false;
                }
                // With upsell enabled, the third option card replaces the footer. Otherwise the
                // footer, the first two cards and all three texts are shown and the third card is
                // hidden.
                boolean canHaveTrial = SubscriptionManager.isSubscriptionUpsellEnabled();
                if (canHaveTrial) {
                    owner.optionCardThree.setVisibility(View.VISIBLE);
                    owner.footerLayout.setVisibility(View.GONE);

                    boolean isFreeTrialAfterOnboarding = SubscriptionManager.isFreeTrialAfterOnboarding();
                    // The screen collapses to the continue card alone only when the trial comes
                    // after onboarding and the user is not eligible. An eligible user keeps the
                    // third card.
                    if (isFreeTrialAfterOnboarding && !owner.consentGiven) {
                        owner.titleText.setVisibility(View.GONE);
                        owner.subtitleText.setVisibility(View.GONE);
                        owner.descriptionText.setVisibility(View.GONE);
                        owner.optionCardThree.setVisibility(View.GONE);
                        owner.continueCard.setVisibility(View.VISIBLE);
                    }
                } else {
                    owner.footerLayout.setVisibility(View.VISIBLE);
                    owner.optionCardThree.setVisibility(View.GONE);

                    owner.titleText.setVisibility(View.VISIBLE);
                    owner.subtitleText.setVisibility(View.VISIBLE);
                    owner.descriptionText.setVisibility(View.VISIBLE);
                    owner.optionCardOne.setVisibility(View.VISIBLE);
                    owner.optionCardTwo.setVisibility(View.VISIBLE);
                }

                // This runs after either layout choice, so the spinner always clears and the yes
                // buttons appear once the query answers.
                owner.progressBar.setVisibility(View.GONE);
                owner.yesButtonContainer.setVisibility(View.VISIBLE);
                return;
            case 1:
                Logger2.debug("r", "canUserHaveFreeTrail allowed [" + allowed + "]");
                if (allowed) {
                    // An eligible user opens subscriptions under the source "OnBoard_Free" with
                    // true. An ineligible user skips straight to consent completion.
                    owner.openSubscriptions("OnBoard_Free", true);
                } else {
                    Logger2.debug("r", "canUserHaveFreeTrail user is not eligible for a free trial, open app");
                    owner.onUserConsented();
                }
                return;
            default:
                Logger2.debug("r", "canUserHaveFreeTrail allowed [" + allowed + "]");
                // The four outcomes are: eligible with after-onboarding trial opens
                // OnBoard_Free/true; eligible otherwise opens OnBoard/false; ineligible with
                // after-onboarding trial completes consent; ineligible otherwise opens
                // OnBoard/false. Both ineligible cases first mark the trial as used.
                if (allowed) {
                    if (SubscriptionManager.isFreeTrialAfterOnboarding()) {
                        owner.openSubscriptions("OnBoard_Free", true);
                    } else {
                        owner.openSubscriptions("OnBoard", false);
                    }
                } else {
                    UpsellManager.getInstance().markFreeTrialUsed(owner.getContext());
                    Logger2.debug("r", "canUserHaveFreeTrail user is not eligible for a free trial, open app");
                    if (SubscriptionManager.isFreeTrialAfterOnboarding()) {
                        owner.onUserConsented();
                    } else {
                        owner.openSubscriptions("OnBoard", false);
                    }
                }
        }
    }
}
