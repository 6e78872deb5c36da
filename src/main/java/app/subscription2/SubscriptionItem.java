/*
 * Immutable holder for a subscription's product, base plan, offer and type identifiers, with a
 * readable toString.
 */
package app.subscription2;

public final class SubscriptionItem {
    public final String productId;
    public final String basePlanId;
    public final String offerId;
    public final String type;

    public SubscriptionItem(String productId, String basePlanId, String offerId, String type) {
        this.productId = productId;
        this.basePlanId = basePlanId;
        this.offerId = offerId;
        this.type = type;
    }

    @Override
    public final String toString() {
        // Produces, for example, SubscriptionItem{id='p' , basePlanId='b', offerId='o', type='t'};
        // a null field prints as null.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SubscriptionItem{");
        stringBuilder.append("id='").append(productId);
        stringBuilder.append("' , basePlanId='").append(basePlanId);
        stringBuilder.append("', offerId='").append(offerId);
        stringBuilder.append("', type='");
        stringBuilder.append(type);
        stringBuilder.append("'");
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
