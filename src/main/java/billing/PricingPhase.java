package billing;

import products.PricePhase;

import org.json.JSONObject;

/**
 * One pricing phase of a subscription offer, with its display price and currency.
 */
public class PricingPhase extends PricePhase {
    public final String formattedPrice;
    public final String currencyCode;

    public PricingPhase(com.android.billingclient.api.ProductDetails.PricingPhase phase) {
        // The billing period is an ISO 8601 duration as Play Billing gives it, for example "P1M"
        // for one month.
        super(phase.getBillingPeriod(), phase.getPriceAmountMicros());
        this.formattedPrice = phase.getFormattedPrice();
        this.currencyCode = phase.getPriceCurrencyCode();
    }

    /**
     * A phase read from its stored JSON, with the keys Play Billing uses.
     */
    public PricingPhase(JSONObject json) {
        // A missing key gives an empty text or 0 instead of an exception, so a partial record
        // still builds.
        super(json.optString("billingPeriod"), json.optLong("priceAmountMicros"));
        this.formattedPrice = json.optString("formattedPrice");
        this.currencyCode = json.optString("priceCurrencyCode");
    }
}
