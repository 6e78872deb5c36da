package app.billing;

import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The products a billing product query asks about, turned into Play Billing's query by build.
 */
public final class BillingQueryParams {
    public List productList;

    public QueryProductDetailsParams build() {
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // productList must be set before build, and every element must be a BillingProduct; a null
        // list or any other element type throws.
        for (Object product : productList) {
            products.add(((BillingProduct) product).toProduct());
        }
        return QueryProductDetailsParams.newBuilder().setProductList(products).build();
    }
}
