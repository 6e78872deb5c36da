package app.billing;

import com.android.billingclient.api.QueryProductDetailsParams;

/**
 * One product of a billing product query: its id and its type ("subs" or "inapp").
 */
public final class BillingProduct {
    public final String productId;
    public final String productType;

    public BillingProduct(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public QueryProductDetailsParams.Product toProduct() {
        // Both fields are final, so repeated calls build equal products.
        return QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build();
    }
}
