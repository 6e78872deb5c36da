package billing;

import products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A product billing offers, as the paywalls read it: ids, texts, its subscription offers (each a
 * v.j_2) and the one-time price. details is Play's own record, handed back when the product is
 * bought.
 */
public class ProductDetails extends ProductInfo {
    public final com.android.billingclient.api.ProductDetails details;
    public final String type;
    public final String sku;
    public final String title;
    public final String description;
    public final String price;
    /**
     * The subscription offers, null for a one-time product.
     */
    public final ArrayList offerDetails;
    public final ArrayList offers;
    public final ArrayList subscriptionOffers;
    private final OneTimeOffer oneTimeOffer;

    public ProductDetails(com.android.billingclient.api.ProductDetails details) {
        // The superclass gets the id and type as well.
        super(details.getProductId(), details.getProductType());
        this.details = details;
        this.type = details.getProductType();
        this.sku = details.getProductId();
        this.title = details.getTitle();
        this.description = details.getDescription();
        List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails> all = details.getSubscriptionOfferDetails();
        // Stays null when Play gives no subscription offers, so a one-time product has null offer
        // fields, not empty ones.
        ArrayList list = null;
        if (all != null) {
            list = new ArrayList();
            for (com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offer : all) {
                list.add(new v.j_2(offer));
            }
        }
        // The three offer fields are one shared list, or null together.
        this.offerDetails = list;
        this.offers = list;
        this.subscriptionOffers = list;
        // Null when the product has no one-time offer, as for a subscription; price is then null
        // too.
        this.oneTimeOffer = details.getOneTimePurchaseOfferDetails() == null ? null : new OneTimeOffer(details.getOneTimePurchaseOfferDetails());
        this.price = this.oneTimeOffer == null ? null : this.oneTimeOffer.formattedPrice;
    }

    /**
     * Both getters return the same offer, null for a product without a one-time price.
     */
    public final OneTimeOffer getOneTimeOffer() {
        return this.oneTimeOffer;
    }

    public final OneTimeOffer oneTimeOfferDetails() {
        return this.oneTimeOffer;
    }
}
