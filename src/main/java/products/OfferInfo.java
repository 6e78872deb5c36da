package products;

import billing.PricingPhases;

/**
 * What every subscription offer has: its pricing phases, the trial or intro ones first and the
 * recurring one last.
 */
public class OfferInfo {
    /**
     * Stored as passed; the constructor does not check the phase order.
     */
    public final PricingPhases pricingPhases;

    public OfferInfo(PricingPhases pricingPhases) {
        this.pricingPhases = pricingPhases;
    }
}
