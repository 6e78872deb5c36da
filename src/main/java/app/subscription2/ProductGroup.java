package app.subscription2;

import android.view.View;

/**
 * A plan slot of the SubscriptionFragment screen (left, center, right): the card view, the plan
 * from the defaults or the remote format, and the product details and token once billing answers.
 */
public final class ProductGroup extends OfferDetails {
    public View card;
    public boolean selected;
    public boolean showPopular;
    public boolean showMonthlyBreakdown;
    public String analyticProductId;
    public String purchaseToken;

    @Override
    public final void bind(OfferDetails selected) {
        // OfferDetails reads these inherited fields, so they are copied in before super.bind.
        this.itemView = this.card;
        this.highlightable = this.showPopular;
        this.showBreakdown = this.showMonthlyBreakdown;
        super.bind(selected);
    }
}
