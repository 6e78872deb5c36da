/*
 * Handles the eligibility answer for an offers upsell. onResult and onResult2 have identical
 * bodies, so the callback behaves the same through either interface. When the user is eligible, it
 * builds a paywall dialog from the stored arguments and shows it only if the activity is non-null
 * and at least RESUMED; otherwise the dialog is dropped without notice. When the user is not
 * eligible, it falls back to the subscription upsell, passing offerId and offerTypeId through.
 */
package app.subscription2;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

public final class OffersUpsellCallback implements UpsellCallback, YearlyCallback {

    public final UpsellManager host;
    public final Bundle args;
    public final FragmentActivity activity;
    public final int offerId;
    public final int offerTypeId;

    public OffersUpsellCallback(UpsellManager host, Bundle args,
                                FragmentActivity activity, int offerId, int offerTypeId) {
        this.host = host;
        this.args = args;
        this.activity = activity;
        this.offerId = offerId;
        this.offerTypeId = offerTypeId;
    };

    @Override
    public void onResult(boolean allowed) {
        Logger2.log("b0", "showOffersUpsell allowed [" + allowed + "]");
        FragmentActivity activity = this.activity;
        if (allowed) {
            DialogFragment fragment = PaywallDialogFragment.create(args);
            // Showing a dialog fragment after the activity's state has been saved makes the
            // FragmentManager throw IllegalStateException, so the RESUMED check prevents that.
            if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                fragment.show(activity.getSupportFragmentManager(), "A");
            }
        } else {
            Logger2.log("b0", "showOffersUpsell user is not eligible for the offer, show subscriptions instead");
            // The activity is passed on as is, even if it is null.
            UpsellManager.showSubscriptionUpsellFromRemoteTrigger(activity, offerId, offerTypeId);
        }
    }

    /**
     * Same logic as onResult; a change to one must be mirrored in the other.
     */
    @Override
    public void onResult2(boolean allowed) {
        Logger2.log("b0", "showOffersUpsell allowed [" + allowed + "]");
        FragmentActivity activity = this.activity;
        if (allowed) {
            DialogFragment fragment = PaywallDialogFragment.create(args);
            if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                fragment.show(activity.getSupportFragmentManager(), "A");
            }
        } else {
            Logger2.log("b0", "showOffersUpsell user is not eligible for the offer, show subscriptions instead");
            UpsellManager.showSubscriptionUpsellFromRemoteTrigger(activity, offerId, offerTypeId);
        }
    }
}
