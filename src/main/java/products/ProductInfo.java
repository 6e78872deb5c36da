package products;

/**
 * What every product the paywalls sell has: its id and its type, "subs" or "inapp".
 */
public class ProductInfo {
    public final String productId;
    /**
     * Meant to be "subs" or "inapp"; any text is stored unchecked.
     */
    public final String productType;

    public ProductInfo(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
