/*
 * Routes clicks on paywall views to a PaywallPresenter using an action code fixed at construction.
 * Code 0 starts the free-trial purchase, and any other code calls continueWithAds.
 */
package app.subscription2;

import android.os.Bundle;
import android.view.View;

public final class PaywallClickListener implements View.OnClickListener {
  public final PaywallPresenter owner;
  public final int action;

  public PaywallClickListener(PaywallPresenter owner, int action) {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public final void onClick(View v) {
    PaywallPresenter presenter = owner;
    switch (action) {
      case 0:
        if (v != null) {
          // A click is dropped while clickGuard reports its task as not done; otherwise
          // onEventStarted marks the guard before any purchase work begins.
          if(!presenter.clickGuard.isTaskDone()){
            return;
          } else {
            presenter.clickGuard.onEventStarted();
          }
          // With no trialProduct loaded, the click does nothing more. The analytics event is
          // logged before the host check, so it fires even when no activity is attached.
          if(presenter.trialProduct != null){
            Bundle params = new Bundle();
            params.putString("product_id", presenter.trialProduct.productId);
            params.putString("base_plan_id", presenter.trialProduct.basePlanId);
            params.putString("offer_id", presenter.trialProduct.offerId);
            Analytics.logEvent(params, "Welcome_Privacy_Free_Trial");
            if (presenter.host != null && presenter.host.getActivity() != null && presenter.trialProduct != null) {
              Analytics.logStartPurchase(v.getContext());
              Logger2.debug("S", "startSubscriptionFlow [" + presenter.trialProduct.productId + "] ");
              presenter.billingLauncher.launchPurchase(presenter.host.getActivity(), presenter.trialProduct.productDetails, presenter.trialProduct.offerToken);
            }
          }
        }
        break;
      default:
        presenter.continueWithAds();
        break;
    }
  }
}
