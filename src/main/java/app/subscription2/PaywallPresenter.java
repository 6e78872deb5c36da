/*
 * Drives the free-trial subscribe panel. bindView stores the host dialog and billing launcher,
 * finds the panel views, labels the button, and queries the free-trial product with this object as
 * the callback. onSessionsLoaded builds trialProduct from that query's results, and
 * PaywallClickListener then either launches the purchase or continues with ads. Purchase outcomes
 * arrive through onPurchaseSuccess and onPurchaseFailed, which log analytics and restore the
 * buttons. setTrialEligible must precede bindView for the label to match, and bindView must
 * precede bindClickListeners and any purchase callback, since those use the views it finds.
 */
package app.subscription2;

import app.ads.DispatchRunnable;
import app.ads.MultiActionTask;
import app.consent2.AppComponents;
import billing.SubscriptionOffer;
import app.util.BundleUtil;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.ArrayList;
import java.util.List;

public final class PaywallPresenter implements PaywallView, SessionCallback {

  public BillingLauncher billingLauncher;

  /**
   * Both click paths check and mark this single guard, so a started purchase also blocks
   * continueWithAds until the guard reports done, and the reverse.
   */
  public LocationTaskHelper clickGuard;
  /**
   * trialProduct stays null until onSessionsLoaded receives a non-empty list, and purchase clicks
   * do nothing while it is null.
   */
  public OfferDetails trialProduct;
  public SubscriptionDialogFragment host;

  public boolean trialEligible;

  public View container;
  public View loadingView;
  public Button subscribeButton;
  public TextView priceText;
  public TextView titleText;

  public PaywallPresenter() {
  }


  @Override
  public void bindView(SubscriptionDialogFragment dialog, View v, BillingLauncher launcher) {
    host = dialog;
    clickGuard = new LocationTaskHelper(dialog.getViewLifecycleOwner());
    container = v.findViewById(R.id.free_trial_button_container);
    loadingView = v.findViewById(R.id.loading_view);
    subscribeButton = v.findViewById(R.id.free_trial_button);
    priceText = v.findViewById(R.id.price_text);
    titleText = v.findViewById(R.id.free_trial_text);

    // The label is chosen once, here; a later setTrialEligible call changes the flag but does not
    // relabel the button.
    if (trialEligible) {
      subscribeButton.setText(dialog.getString(R.string.sub_button_free_trial));
    } else {
      subscribeButton.setText(dialog.getString(R.string.sub_button_title));
    }

    billingLauncher = launcher;

    ArrayList<String> skuList = new ArrayList<>();
    skuList.add(Analytics.freeTrialSubscription.productId);

    SubscriptionManager.getInstance().querySkuDetails(this, skuList, new ArrayList<>());
  }

  @Override
  public void bindClickListeners() {
    // The container uses action 0, which starts the purchase. The subscribe button uses action 1,
    // which like any non-zero code calls continueWithAds.
    container.setOnClickListener(new PaywallClickListener(this, 0));
    subscribeButton.setOnClickListener(new PaywallClickListener(this, 1));
  }

  @Override
  public void onPurchaseSuccess() {
    String item =  "12M_FT";
    Bundle params = BundleUtil.bundleOf("product", item);
    // A source is added only when the last purchase id is non-empty.
    if (!SubscriptionManager.getInstance().getLastPurchaseId().equals("")) {
      params.putString("source", SubscriptionManager.getInstance().getLastPurchaseId());
    }
    if (SubscriptionManager.getInstance().pendingBundle != null) {
      // putAll overwrites keys that are already set, so a "product" entry in pendingBundle would
      // replace "12M_FT".
      params.putAll(SubscriptionManager.getInstance().pendingBundle);
    }

    Analytics.logEvent(params, "Sub_PurchaseScreen_SubSuccess");
  }

  @Override
  public void onFailed() {
    // Restores the buttons without logging a failure event.
    onPurchaseFailed(false,false);
  }

  @Override
  public void onPurchaseFailed(boolean logEvent, boolean cancelled) {
    container.setVisibility(View.VISIBLE);
    subscribeButton.setVisibility(View.VISIBLE);

    try {
      Animation animation = android.view.animation.AnimationUtils.loadAnimation(container.getContext(),
        R.anim.fade_out);
      // The fade-out animation is handed to a MultiActionTask that runs after 500 ms. If loading
      // the animation throws, the exception is printed and the buttons simply stay visible.
      container.postDelayed(new MultiActionTask(20, this, animation), 500L);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if(logEvent){
      String item =  "12M_FT";
      Bundle params = new Bundle();
      params.putString("product", item);
      params.putBoolean("cancelled", cancelled);
      Analytics.logEvent(params, "Sub_PurchaseScreen_SubFail");
    }
  }

  @Override
  public void setTrialEligible(FragmentActivity activity, ViewGroup subscribeButtonContainer, boolean eligible) {
    trialEligible = eligible;
  }

  @Override
  public void onSessionsLoaded(ArrayList sessions) {
    int count = sessions.size();
    Logger2.debug("S", "onSubscriptionsReceivedFromBillingManager free trial count[" + count + "]");
    SubscriptionItem productId = Analytics.freeTrialSubscription;
    // Only a non-empty result builds a new trialProduct; an empty list leaves the previous value,
    // which is null if nothing was loaded before.
    if (sessions.size() > 0) {
      trialProduct = new OfferDetails();
      trialProduct.productId = productId.productId;
      trialProduct.basePlanId = productId.basePlanId;
      trialProduct.offerId = productId.offerId;
      trialProduct.productDetails = Analytics.findProductDetails(trialProduct.productId, sessions);
      Logger2.debug("S", "onSubscriptionsReceivedFromBillingManager trialProductDetails [" + trialProduct.productId + "] [" + trialProduct.basePlanId + "] [" + trialProduct.offerId + "]");
      if (trialProduct.productDetails != null && trialProduct.basePlanId != null) {
        Logger2.debug("S", "onSubscriptionsReceivedFromBillingManager check [" + trialProduct.productDetails.productId + "]");
        List<SubscriptionOffer> offers = Analytics.findOffers(trialProduct.productDetails, trialProduct.basePlanId,trialProduct.offerId);
        // Only the first offer that findOffers returns supplies the offer token.
        if (offers.get(0) != null) {
          trialProduct.offerToken = offers.get(0).offerToken;
        }
      }
      Logger2.debug("S", "onSubscriptionsReceivedFromBillingManager sku for free trial is " + trialProduct.productId);
    } else {
      Logger2.warn("S", "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
    }

    // The UI-thread task is posted whenever an activity is attached, even after an empty result.
    if (host != null && host.getActivity() != null) {
        host.getActivity().runOnUiThread(new DispatchRunnable(this, 23));
    }
  }

  public final void continueWithAds() {
    // While the guard reports its task as not done, the call returns immediately; otherwise
    // onEventStarted marks it before the dialog closes.
    if(!clickGuard.isTaskDone()){
      return;
    }else {
      clickGuard.onEventStarted();
    }
    if (host != null && host.getContext() != null) {
      UpsellManager.getInstance().saveLastViewTime(host.getContext());
      Object consent = AppComponents.ConsentHolder.consent;
      OnboardingManager.getInstance().skipFreeTrial = true;
      // For example, "Yearly_Free" becomes "Yearly". An id that contains "Free" without the
      // underscore passes the check but is left unchanged.
      if (SubscriptionManager.getInstance().getLastPurchaseId().contains("Free")) {
        SubscriptionManager.getInstance().lastPurchaseId = SubscriptionManager.getInstance().getLastPurchaseId().replace("_Free", "");
      }
    }

    // The event, the connection retry and the dismiss check all run even when the host or its
    // context is missing.
    Analytics.logEvent("Welcome_Privacy_Free_Ads");
    SubscriptionManager.getInstance().retryConnection();
    if (host != null && host.getDialog() != null) {
      host.getDialog().dismiss();
    }
  }
}
