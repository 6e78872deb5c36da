package app.subscription2;

/**
 * A plan as a trial button buys it: the product and the offer token of the chosen offer.
 */
public class PurchaseOffer {
    public v.k_2 productDetails;
    public String offerToken;
}
