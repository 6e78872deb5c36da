package billing;

import products.PricePhase;

/**
 * One pricing phase of a subscription offer, with its display price and currency.
 */
public class PricingPhase extends PricePhase {
    public final String formattedPrice;
    public final String currencyCode;

    public PricingPhase(com.android.billingclient.api.ProductDetails.PricingPhase phase) {
        super(phase.getBillingPeriod(), phase.getPriceAmountMicros());
        this.formattedPrice = phase.getFormattedPrice();
        this.currencyCode = phase.getPriceCurrencyCode();
    }
}
