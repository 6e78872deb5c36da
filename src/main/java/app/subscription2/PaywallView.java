package app.subscription2;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Controller that binds the subscribe buttons and reacts to purchase results.
 */
public interface PaywallView {

  void bindView(SubscriptionDialogFragment dialog, View v, BillingLauncher billingLauncher);

  void bindClickListeners();

  void onPurchaseSuccess();

  void onPurchaseFailed(boolean logToFirebase, boolean cancelled);

  void setTrialEligible(FragmentActivity activity, ViewGroup subscribeButtonContainer, boolean eligible);

  /**
   * The product query failed; the screen shows its retry state.
   */
  default void handleFailed() {
  }

  /**
   * The screen was laid out again after an inset change.
   */
  default void onLayoutResized() {
  }
}
