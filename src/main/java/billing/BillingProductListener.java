package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the products a query found, each as the paywalls read it (v.k_2).
 */
public interface BillingProductListener extends ProductDetailsResponseListener {
    void onSubscriptionsLoaded(BillingResponse result, ArrayList products);

    @Override
    default void onProductDetailsResponse(BillingResult result, List<com.android.billingclient.api.ProductDetails> productList) {
        // An untyped list, because onSubscriptionsLoaded takes a raw ArrayList of v.k_2 entries.
        ArrayList products = new ArrayList();
        // A null product list gives an empty list, so the callback never receives null for
        // products.
        if (productList != null) {
            for (com.android.billingclient.api.ProductDetails details : productList) {
                products.add(new v.k_2(details));
            }
        }
        // Runs once per answer, on whatever thread the billing client calls back on.
        onSubscriptionsLoaded(new BillingResponse(result), products);
    }
}
