package app.purchase;

import android.view.View;

import com.android.billingclient.api.Purchase;

import app.subscription2.SubscriptionManager;

/**
 * A button bound to one purchase on the debug screen; kind 21 consumes it, so it can be bought
 * again.
 */
public final class PurchaseActionListener implements View.OnClickListener {
    public final Purchase purchase;
    public final int kind;

    public PurchaseActionListener(Purchase purchase, int kind) {
        this.purchase = purchase;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Consumed by its token, so billing will offer the same product for purchase again.
        SubscriptionManager.getInstance().consume(purchase.getPurchaseToken());
    }
}
