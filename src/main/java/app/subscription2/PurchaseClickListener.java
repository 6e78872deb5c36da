/*
 * Click handler for the free-trial dialog buttons. Mode 0 logs the trial offer and launches its
 * purchase through the billing launcher; every other mode dismisses and continues onboarding.
 */
package app.subscription2;

import util.StringUtils;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public final class PurchaseClickListener implements View.OnClickListener {

	public final int mode;
	public final FreeTrialButtons owner;

	public PurchaseClickListener(FreeTrialButtons freeTrialButtons, int mode) {
		this.mode = mode;
		this.owner = freeTrialButtons;
	}

	@Override
	public final void onClick(View view) {
		FreeTrialButtons owner = this.owner;
		switch (mode) {
			case 0: {
				// Taps are ignored until dialogState reports its task done; the tap then marks a
				// new event started before anything else.
				if (!owner.dialogState.isTaskDone()) {
					return;
				}
				owner.dialogState.onEventStarted();
				Bundle bundle = new Bundle();
				bundle.putString("product_id", owner.offerDetails.productId);
				bundle.putString("base_plan_id", owner.offerDetails.basePlanId);
				bundle.putString("offer_id", owner.offerDetails.offerId);
				Analytics.logEventWithParams(bundle, "Welcome_Privacy_Free_Trial");
				Fragment host = owner.host;
				// The purchase launches only while the host fragment is attached to an activity.
				if (host != null && host.getActivity() != null && owner.offerDetails != null) {
					Analytics.logSelection(view.getContext());
					StringUtils.logMessage(new StringBuilder("startSubscriptionFlow ["), owner.offerDetails.productId, "] ", "j");
					BillingLauncher callback = owner.callback;
					FragmentActivity activity = owner.host.getActivity();
					OfferDetails offerDetails = owner.offerDetails;
					// Launches billing with the offer's product details and offer token.
					callback.launch(activity, offerDetails.productDetails, offerDetails.offerToken);
					return;
				}
				return;
			}
			default: {
				owner.dismissAndOnboard();
				break;
			}
		}
	}

}
