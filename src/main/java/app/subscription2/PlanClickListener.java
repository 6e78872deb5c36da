/*
 * Click handler for the subscription panel; the mode fixed at construction picks the action. Mode
 * 0 starts the purchase flow for the tapped view and mode 1 closes the panel through the shared
 * screen callback. Modes 2, 3 and 4 handle the left, centre and right plan options, and any other
 * mode handles the bottom one. Each option tap logs an event with its product and base plan ids;
 * the first tap selects the option through the panel's live data and a second tap on it starts the
 * purchase.
 */
package app.subscription2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import app.consent2.AppComponents;
import com.melvovio.isubway.app.HomeUpdateCallback;

public final class PlanClickListener implements View.OnClickListener {

	/**
	 * Values 0 to 4 have their own case; every other value falls to the bottom option.
	 */
	public final int mode;
	public final SubscriptionPanel owner;

	public PlanClickListener(SubscriptionPanel subscriptionPanel, int mode) {
		this.mode = mode;
		this.owner = subscriptionPanel;
	}

	@Override
	public final void onClick(View view) {
		int mode = this.mode;
		SubscriptionPanel owner = this.owner;
		// Modes 2 to 5 select a plan option; tapping the already selected option starts the purchase.
		switch (mode) {
			case 0: {
				owner.startSubscriptionFlow(view);
				break;
			}
			case 1: {
				owner.getClass();
				// With no screen registered this mode does nothing.
				if (AppComponents.ConsentHolder.screen != null) {
					Fragment hostFragment = owner.hostFragment;
					if (hostFragment != null && hostFragment.getContext() != null) {
						UpsellManager.getInstance().getClass();
						UpsellManager.saveLastViewTime(owner.hostFragment.getContext());
					}
					// Order: last view time saved when the host has a context, tracker event
					// started, home notified, then the screen told to finish.
					owner.viewStateTracker.onEventStarted();
					((HomeUpdateCallback) AppComponents.ConsentHolder.homeCallback).onOnboardingReady();
					((ScreenCallback) AppComponents.ConsentHolder.screen).onReady2();
					return;
				}
				break;
			}
			case 2: {
				owner.getClass();
				Bundle bundle = new Bundle();
				ProductDetails leftOption = owner.leftOption;
				// Event name is the flow prefix plus planName; planName "Monthly" in the welcome
				// flow gives Welcome_Privacy_Subscribe_Monthly.
				bundle.putString("product_id", leftOption.productId);
				bundle.putString("base_plan_id", leftOption.basePlanId);
				if (owner.isWelcomeFlow) {
					Analytics.logEventWithParams(bundle, "Welcome_Privacy_Subscribe_" + leftOption.planName);
				} else {
					Analytics.logEventWithParams(bundle, "Sub_PurchaseScreen_" + leftOption.planName);
				}
				MutableLiveData selectedOption = owner.selectedOptionLiveData;
				// Compares against the current selection, so a value must already be selected;
				// equals decides whether this tap buys or merely selects.
				if (((ProductDetails) selectedOption.getValue()).equals(leftOption)) {
					owner.startSubscriptionFlow(owner.leftOptionView);
					return;
				} else {
					// Setting the live data notifies its observers of the new selection.
					selectedOption.setValue(leftOption);
					Analytics.logSelection(owner.leftOptionView.getContext());
					return;
				}
			}
			case 3: {
				owner.getClass();
				Bundle bundle2 = new Bundle();
				ProductDetails centreOption = owner.centreOption;
				bundle2.putString("product_id", centreOption.productId);
				bundle2.putString("base_plan_id", centreOption.basePlanId);
				if (owner.isWelcomeFlow) {
					Analytics.logEventWithParams(bundle2, "Welcome_Privacy_Subscribe_" + centreOption.planName);
				} else {
					Analytics.logEventWithParams(bundle2, "Sub_PurchaseScreen_" + centreOption.planName);
				}
				MutableLiveData selectedOption = owner.selectedOptionLiveData;
				if (((ProductDetails) selectedOption.getValue()).equals(centreOption)) {
					owner.startSubscriptionFlow(owner.centreOptionView);
					return;
				} else {
					selectedOption.setValue(centreOption);
					Analytics.logSelection(owner.centreOptionView.getContext());
					return;
				}
			}
			case 4: {
				owner.getClass();
				Bundle bundle3 = new Bundle();
				ProductDetails rightOption = owner.rightOption;
				bundle3.putString("product_id", rightOption.productId);
				bundle3.putString("base_plan_id", rightOption.basePlanId);
				if (owner.isWelcomeFlow) {
					Analytics.logEventWithParams(bundle3, "Welcome_Privacy_Subscribe_" + rightOption.planName);
				} else {
					Analytics.logEventWithParams(bundle3, "Sub_PurchaseScreen_" + rightOption.planName);
				}
				MutableLiveData selectedOption = owner.selectedOptionLiveData;
				if (((ProductDetails) selectedOption.getValue()).equals(rightOption)) {
					owner.startSubscriptionFlow(owner.rightOptionView);
					return;
				} else {
					selectedOption.setValue(rightOption);
					Analytics.logSelection(owner.rightOptionView.getContext());
					return;
				}
			}
			default: {
				owner.getClass();
				Bundle bundle4 = new Bundle();
				ProductDetails bottomOption = owner.bottomOption;
				bundle4.putString("product_id", bottomOption.productId);
				bundle4.putString("base_plan_id", bottomOption.basePlanId);
				if (owner.isWelcomeFlow) {
					Analytics.logEventWithParams(bundle4, "Welcome_Privacy_Subscribe_" + bottomOption.planName);
				} else {
					Analytics.logEventWithParams(bundle4, "Sub_PurchaseScreen_" + bottomOption.planName);
				}
				MutableLiveData selectedOption = owner.selectedOptionLiveData;
				if (((ProductDetails) selectedOption.getValue()).equals(bottomOption)) {
					owner.startSubscriptionFlow(owner.bottomOptionView);
					return;
				} else {
					selectedOption.setValue(bottomOption);
					Analytics.logSelection(owner.bottomOptionView.getContext());
					return;
				}
			}
		}
	}
}
