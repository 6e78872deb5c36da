/*
 * Handles taps on the free-trial screen's buttons. One listener class serves both buttons, which
 * are told apart by the action code given at construction, and it reads its state from the owning
 * FreeTrialButtons. Action 0 logs an analytics event and starts the billing purchase flow for the
 * owner's offer. Any other code accepts the ad-supported option instead.
 */
package app.subscription2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import util.StringUtils;

public final class SubscriptionClickListener implements View.OnClickListener {
    public final int action;
    public final FreeTrialButtons owner;

    public SubscriptionClickListener(FreeTrialButtons owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        FreeTrialButtons fragment = this.owner;
        switch (this.action) {
            case 0:
                // Acts only when the owner's dialog state reports its task done, and marks an
                // event as started before anything else, so a tap that arrives while the task is
                // not done does nothing.
                if (fragment.dialogState.isTaskDone()) {
                    fragment.dialogState.onEventStarted();
                    Bundle bundle = new Bundle();
                    bundle.putString("product_id", fragment.offerDetails.productId);
                    bundle.putString("base_plan_id", fragment.offerDetails.basePlanId);
                    bundle.putString("offer_id", fragment.offerDetails.offerId);
                    Analytics.logEvent(bundle, "Welcome_Privacy_Free_Trial");
                    Fragment fragment2 = fragment.host;
                    // The purchase flow needs an activity, so it launches only while the host
                    // fragment is attached and an offer is loaded; otherwise the tap ends after
                    // logging.
                    if (fragment2 != null && fragment2.getActivity() != null && fragment.offerDetails != null) {
                        Analytics.init(view.getContext());
                        StringUtils.appendAndLog(new StringBuilder("startSubscriptionFlow ["), fragment.offerDetails.productId, "] ", "j");
                        SubscriptionManagerProvider provider = fragment.callback;
                        FragmentActivity activity = fragment.host.getActivity();
                        PurchaseOffer subscriptionOffer = fragment.offerDetails;
                        provider.launchFlow(activity, subscriptionOffer.productDetails, subscriptionOffer.offerToken);
                        return;
                    }
                    return;
                }
                return;
            default:
                fragment.acceptFreeAds();
                return;
        }
    }
}
