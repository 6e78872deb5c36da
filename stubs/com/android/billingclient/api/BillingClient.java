// Stand-in for Play Billing (not served here): connects, answers no products and no purchases (unpaid).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    /**
     * Test hook: purchases the subscription query answers with. Empty unless a test adds one;
     * nothing in the app writes it.
     */
    public static final List<Purchase> testPurchases = new CopyOnWriteArrayList<>();
    /**
     * Test hook: the store's products the details query answers with. Empty unless a test adds
     * one; none of them can be bought here.
     */
    public static final List<ProductDetails> testProducts = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here, while Play Billing's build() throws when no valid context was
     * given.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Setup succeeds on the main looper. */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(ok());
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers on the main looper: the test purchases for subscriptions, nothing else. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = ProductType.SUBS.equals(params.productType) ? new ArrayList<>(testPurchases) : new ArrayList<>();
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(ok(), purchases));
    }

    /** Answers on the main looper: the test products asked for by id and type, else none. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> products = new ArrayList<>();
        for (ProductDetails product : testProducts) {
            for (QueryProductDetailsParams.Product wanted : params.productList) {
                if (wanted.productId.equals(product.getProductId()) && wanted.productType.equals(product.getProductType())) {
                    products.add(product);
                }
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(ok(), products));
    }

    /** Consumes a test purchase (it is no longer held); any other token is not owned. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = testPurchases.removeIf(p -> params.purchaseToken.equals(p.getPurchaseToken())) ? ok() : notOwned();
        mainHandler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    /** Acknowledges a test purchase; any other token is not owned. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        boolean owned = false;
        for (Purchase purchase : testPurchases) {
            owned |= params.purchaseToken.equals(purchase.getPurchaseToken());
        }
        // Unlike Play, acknowledging leaves the test purchase as it was, so a later query still
        // reports its old isAcknowledged value.
        BillingResult result = owned ? ok() : notOwned();
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    /**
     * No product can be bought here: the flow does not open, and as with Play the purchases
     * listener hears the failure too.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "The requested product is not available for purchase.");
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing in this stub, while Play Billing's build() throws unless pending
         * purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }
}
