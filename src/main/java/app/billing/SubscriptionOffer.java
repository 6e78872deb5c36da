package app.billing;

/**
 * A subscription offer under the name the plan screens and price labels import.
 */
public class SubscriptionOffer extends billing.SubscriptionOffer {
    public SubscriptionOffer(com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offer) {
        super(offer);
    }
}
