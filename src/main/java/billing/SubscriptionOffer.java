package billing;

import products.OfferInfo;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

/**
 * One subscription offer of a product: base plan (planId), offer id (null for the base plan's own
 * offer), the token a purchase of it needs, and its pricing phases.
 */
public class SubscriptionOffer extends OfferInfo {
    public final String planId;
    public final String offerId;
    public final String offerToken;
    public final PricingPhases pricing;

    public SubscriptionOffer(ProductDetails.SubscriptionOfferDetails offer) {
        // phasesOf is static because it runs inside the super call, before any field of this
        // object is set.
        super(new PricingPhases(phasesOf(offer)));
        this.planId = offer.getBasePlanId();
        this.offerId = offer.getOfferId();
        this.offerToken = offer.getOfferToken();
        // pricing is the superclass's pricingPhases, read after the super call.
        this.pricing = this.pricingPhases;
    }

    private static ArrayList<v.i_2> phasesOf(ProductDetails.SubscriptionOfferDetails offer) {
        ArrayList<v.i_2> phases = new ArrayList<>();
        // Keeps Play's phase order, so index 0 is the offer's first phase.
        for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
            phases.add(new v.i_2(phase));
        }
        return phases;
    }
}
