/*
 * Routes clicks on the consent screen's buttons by mode. Mode 0 completes consent, mode 1 checks
 * trial eligibility through FreeTrialCallback mode 2, and mode 2 opens the paid subscription
 * screen. Any other mode either completes consent for a user who has subscribed before or hands
 * off to TrialFlowRunnable's default branch.
 */
package app.consent;

import android.content.Context;
import android.view.View;

import app.config.RemoteConfig;
import app.subscription2.SubscriptionManager;

import com.melvovio.isubway.onboarding.OnboardingManager;

/**
 * Click listener for onboarding views
 */
public final class OnboardingClickListener implements View.OnClickListener {
    public final int mode;
    public final PrivacyFragment owner;

    public OnboardingClickListener(PrivacyFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PrivacyFragment owner = this.owner;
        switch (this.mode) {
            case 0:
                owner.onUserConsented();
                return;
            case 1:
                // check if user can have desired subscription for free trial
                SubscriptionManager.getInstance().querySubscriptions(new FreeTrialCallback(owner, 2));
                return;
            case 2:
                owner.openSubscriptions("OnBoard", false);
                return;
            default:
                OnboardingManager onboardingManager = OnboardingManager.getInstance();
                Context activity = owner.getActivity();
                // This reads "has_been_sub" from the private "OnboardingPrefs" file, where 0 is
                // Context.MODE_PRIVATE and the default is false. A false value sends the check
                // through RemoteConfig.whenReady to a runnable that reads the
                // subscription_free_trial flag.
                boolean isSubscribed = activity.getSharedPreferences("OnboardingPrefs", 0).getBoolean("has_been_sub", false);
                if (isSubscribed) {
                    owner.onUserConsented();
                } else {
                    RemoteConfig.getInstance().whenReady(new TrialFlowRunnable(owner, 2));
                }
        }
    }
}
