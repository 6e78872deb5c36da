package v;

import billing.OneTimeOffer;

import java.util.List;

/**
 * A billing product as the free-trial and plan screens read it: c the product id, d its type,
 * i its subscription offers, a() its one-time price.
 */
public class k_2 extends billing.ProductDetails {
    public final String c;
    public final String d;
    public final List<j_2> i;

    public k_2(com.android.billingclient.api.ProductDetails details) {
        super(details);
        this.c = this.productId;
        this.d = this.productType;
        // The parent's offerDetails list itself, not a copy.
        this.i = this.offerDetails;
    }

    /**
     * Delegates to getOneTimeOffer.
     */
    public final OneTimeOffer a() {
        return getOneTimeOffer();
    }
}
