package billing;

import com.android.billingclient.api.ProductDetails;

/**
 * The price of a one-time product.
 */
public final class OneTimeOffer {
    public final String formattedPrice;
    public final long priceMicros;
    public final String currencyCode;
    public final String a;

    public OneTimeOffer(ProductDetails.OneTimePurchaseOfferDetails offer) {
        this.formattedPrice = offer.getFormattedPrice();
        // Price in micros of currencyCode, so 1990000 stands for 1.99.
        this.priceMicros = offer.getPriceAmountMicros();
        this.currencyCode = offer.getPriceCurrencyCode();
        // a holds the same text as formattedPrice, for readers of that field name.
        this.a = this.formattedPrice;
    }
}
