/*
 * Routes paywall taps to the shared SubscriptionFragmentController using an integer action code
 * fixed at construction. The action button goes straight to startSubscriptionFlow, and the restore
 * code signals the consent holder's callbacks. Each product card logs an analytics event, then
 * selects its product in the controller's LiveData or, if it is already selected, starts the
 * purchase. The listener holds no state beyond its code and controller, so one controller can back
 * all five listeners that bindView creates.
 */
package app.subscription2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import app.consent2.AppComponents;

import com.melvovio.isubway.app.HomeUpdateCallback;

import com.melvovio.isubway.R;

/**
 * Click handler for the paywall: action button (0), restore button (1)
 * and the left (2), center (3) and right (other) product cards.
 */
public final class ProductClickListener implements View.OnClickListener {
    /**
     * Fixed per listener; bindView passes 4 for the right card.
     */
    public final int action;
    public final SubscriptionFragmentController controller;

    public ProductClickListener(SubscriptionFragmentController fragmentController, int action) {
        this.action = action;
        controller = fragmentController;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                controller.startSubscriptionFlow(view);
                return;
            case 1:
                {
                    // The restore branch does nothing unless the consent holder has a fragment;
                    // the casts below require homeCallback to be a HomeUpdateCallback and fragment
                    // a ScreenCallback, or a ClassCastException is thrown.
                    if (AppComponents.ConsentHolder.fragment != null) {
                        Fragment fragment = controller.fragment;
                        // Saving the view time needs a context, so it is skipped when the
                        // controller's fragment is null or detached, while the guard and callbacks
                        // below still run.
                        if (fragment != null && fragment.getContext() != null) {
                            UpsellManager.getInstance().saveLastViewTime(controller.fragment.getContext());
                        }
                        // Marks the controller's guard as started, the same guard
                        // startSubscriptionFlow checks with isTaskDone before launching billing.
                        controller.viewGuard.onEventStarted();
                        ((HomeUpdateCallback) AppComponents.ConsentHolder.homeCallback).onOnboardingReady();
                        ((ScreenCallback) AppComponents.ConsentHolder.fragment).onReady2();
                    }
                    return;
                }
            case 2:
                {
                    Bundle bundle = new Bundle();
                    ProductGroup product = controller.leftProduct;
                    bundle.putString("product_id", product.productId);
                    bundle.putString("base_plan_id", product.basePlanId);
                    // The event name joins a prefix chosen by welcomeFlow with the slot's analytic
                    // id, e.g. an id of X logs Sub_PurchaseScreen_X outside the welcome flow;
                    // product_id and base_plan_id go in the bundle.
                    if (controller.welcomeFlow) {
                        Analytics.logEventWithBundle(bundle, "Welcome_Privacy_Subscribe_" + product.analyticProductId);
                    } else {
                        Analytics.logEventWithBundle(bundle, "Sub_PurchaseScreen_" + product.analyticProductId);
                    }
                    MutableLiveData selected = controller.selectedProduct;
                    // tapping the already selected card starts the purchase
                    if (selected.getValue() != null && ((ProductGroup) selected.getValue()).equals(product)) {
                        controller.startSubscriptionFlow(controller.leftCard);
                    } else {
                        // setValue delivers the new selection to active observers at once, which
                        // is allowed here because click callbacks arrive on the main thread.
                        selected.setValue(product);
                        Analytics.logSelection(controller.leftCard.getContext());
                    }
                    return;
                }
            case 3:
                {
                    Bundle bundle = new Bundle();
                    // Same flow as the left card, using the center slot and the center card's
                    // view.
                    ProductGroup product = controller.centerProduct;
                    bundle.putString("product_id", product.productId);
                    bundle.putString("base_plan_id", product.basePlanId);
                    if (controller.welcomeFlow) {
                        Analytics.logEventWithBundle(bundle, "Welcome_Privacy_Subscribe_" + product.analyticProductId);
                    } else {
                        Analytics.logEventWithBundle(bundle, "Sub_PurchaseScreen_" + product.analyticProductId);
                    }
                    MutableLiveData selected = controller.selectedProduct;
                    if (selected.getValue() != null && ((ProductGroup) selected.getValue()).equals(product)) {
                        controller.startSubscriptionFlow(controller.centerCard);
                    } else {
                        selected.setValue(product);
                        Analytics.logSelection(controller.centerCard.getContext());
                    }
                    return;
                }
            default:
                {
                    Bundle bundle = new Bundle();
                    // Right-card branch, also taken for any code other than 0 to 3; same flow
                    // using the right slot.
                    ProductGroup product = controller.rightProduct;
                    bundle.putString("product_id", product.productId);
                    bundle.putString("base_plan_id", product.basePlanId);
                    if (controller.welcomeFlow) {
                        Analytics.logEventWithBundle(bundle, "Welcome_Privacy_Subscribe_" + product.analyticProductId);
                    } else {
                        Analytics.logEventWithBundle(bundle, "Sub_PurchaseScreen_" + product.analyticProductId);
                    }
                    MutableLiveData selected = controller.selectedProduct;
                    if (selected.getValue() != null && ((ProductGroup) selected.getValue()).equals(product)) {
                        controller.startSubscriptionFlow(controller.rightCard);
                    } else {
                        selected.setValue(product);
                        Analytics.logSelection(controller.rightCard.getContext());
                    }
                    return;
                }
        }
    }
}
