package app.billing;

/**
 * A pricing phase under the name the price labels import.
 */
public class PricingPhase extends billing.PricingPhase {
    public PricingPhase(com.android.billingclient.api.ProductDetails.PricingPhase phase) {
        super(phase);
    }
}
