package v;

import billing.PricingPhases;

/**
 * A subscription offer as the free-trial and plan screens read it: a the base plan, b the offer
 * id, c the offer token, d the pricing phases (list b).
 */
public class j_2 extends billing.SubscriptionOffer {
    public final String a;
    public final String b;
    public final String c;
    public final PricingPhases d;

    public j_2(com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offer) {
        // The fields are read from the parent once super has filled it.
        super(offer);
        this.a = this.planId;
        this.b = this.offerId;
        this.c = this.offerToken;
        // The parent's phases object itself, not a copy.
        this.d = this.pricingPhases;
    }
}
