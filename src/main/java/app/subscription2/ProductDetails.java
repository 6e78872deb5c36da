package app.subscription2;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A plan option of the SubscriptionPanel screen (left, centre, right, bottom): its views, the plan
 * from the defaults or the remote format, and the product details and token once billing answers.
 * bind draws it through a ProductCard.
 */
public final class ProductDetails {
    public View optionView;
    public View view;
    public RelativeLayout optionLayout;
    public LottieAnimationView animationView;
    public boolean selected;
    public String productId;
    public String basePlanId;
    public String offerId;
    public boolean showPopular;
    public boolean showMonthlyBreakdown;
    public String analyticProductId;
    public String planName;
    public v.k_2 sku;
    public v.k_2 skuDetails;
    public String offerToken;
    public final ProductCard card = new ProductCard();

    /**
     * Restyles the option for the selected option.
     */
    public final void bind(ProductDetails selected, Context context) {
        // The selected option's card is refreshed as well, so both cards hold the current fields
        // when populate compares them.
        card().populate(selected.card(), context);
    }

    /**
     * One card per option is reused. Every call copies the current fields onto it, so later
     * changes to this option reach the card.
     */
    private ProductCard card() {
        ProductCard card = this.card;
        card.itemView = this.optionView;
        card.container = this.optionLayout;
        card.animationView = this.animationView;
        card.product = this.sku;
        card.productId = this.productId;
        card.basePlanId = this.basePlanId;
        card.offerId = this.offerId;
        card.highlightable = this.showPopular;
        card.showBreakdown = this.showMonthlyBreakdown;
        return card;
    }
}
