package app.billing;

/**
 * A billing product under the name the plan screens and price labels import.
 */
public class ProductDetails extends billing.ProductDetails {
    public ProductDetails(com.android.billingclient.api.ProductDetails details) {
        super(details);
    }
}
