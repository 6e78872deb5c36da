/*
 * Contract that paywall layout code implements so the dialog fragment can hand it the screen and
 * billing launcher, report purchase outcomes, subscription and resizes, and optionally pass
 * billing products.
 */
package app.subscription2;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public interface PaywallCallbacks {

	void onPurchaseFinished(boolean outOfAlignment, boolean abandoned);

	void showLayout(FragmentActivity activity, ViewGroup dropTarget, boolean fromOnboarding);

	void onSubscribed();

	void onResized();

	void bindFragment(PaywallDialogFragment paywallDialogFragment, View view, BillingLauncher billingLauncher);


	/**
	 * The products billing found for the screen's plans.
	 */
	default void onSubscriptionsReceivedFromBillingManager(java.util.ArrayList<v.k_2> skus) {
	}
}
