package app.callbacks;

import app.purchase.SkuResponseListener;
import app.subscription2.SessionCallback;

/**
 * The product-id answer of the SubscriptionPanel plan screen (kind 28): the ids are queried and
 * the panel gets the products.
 */
public final class ResultCallback extends SkuResponseListener {
    public final int kind;

    public ResultCallback(Object screen, int kind) {
        super((SessionCallback) screen);
        this.kind = kind;
    }
}
