/*
 * Starts the store purchase flow when the animation it listens to begins. onAnimationStart sends
 * the activity, product and account id to SubscriptionManager's billing client, and the other
 * three callbacks do nothing. Subscriptions pass the result of c() on the first purchase held by
 * the manager, or null when the manager holds none; one-time products always pass null.
 */
package app.subscription2;

import android.animation.Animator;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;

import java.util.List;

public final class PurchaseStartListener implements Animator.AnimatorListener {
    public final FragmentActivity activity;
    public final billing.ProductDetails product;
    public final String accountId;

    public PurchaseStartListener(FragmentActivity activity, billing.ProductDetails product, String accountId) {

        this.activity = activity;
        this.product = product;
        this.accountId = accountId;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        SubscriptionManager.getInstance().getClass();
        billing.ProductDetails product = this.product;
        boolean is_sub = Analytics.isSubscription(product);
        String TAG = SubscriptionManager.TAG;
        FragmentActivity activity = this.activity;
        String accountId = this.accountId;
        SubscriptionManager manager;
        // The branch changes only the log label and the last argument; manager.purchases must be
        // non-null because its size is read directly.
        if (is_sub) {
            manager = SubscriptionManager.getInstance();
            manager.getClass();
            Logger2.logDebug(TAG, "makeSubPurchase sku[" + product + "] ");
            if (((List) manager.purchases).size() > 0) {
                manager.billingClient.launchPurchase(activity, product, accountId, ((Purchase) ((List) manager.purchases).get(0)).c());
            } else {
                manager.billingClient.launchPurchase(activity, product, accountId, null);
            }

        } else {
            manager = SubscriptionManager.getInstance();
            manager.getClass();
            Logger2.logDebug(TAG, "makeIapPurchase sku[" + product + "] ");
            manager.billingClient.launchPurchase(activity, product, accountId, null);
        }

    }

}
