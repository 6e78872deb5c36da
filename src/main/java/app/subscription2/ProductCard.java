/*
 * Fills one plan card of the subscription screen from billing product details and styles it by
 * whether it matches the selected card. populate compares ids as OfferDetails does and reads the
 * regular price from the base offer's pricing phase or from the one-time offer. It also looks
 * among the product's offers for a promotional one; if it finds one, it shows the offer price
 * beside the struck-through regular price, with a discount percentage on the card and on the
 * container's badge. Plan ids containing "ao" get fixed alternative and breakdown texts, and such
 * cards are hidden when SubscriptionManager reports hasAdsOnlyYearly.
 */
package app.subscription2;

import com.melvovio.isubway.R;
import static app.subscription2.Logger2.logDebug;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;

import util.StringUtils;

public final class ProductCard {

    public View itemView;
    public String priceText;
    public String productTitle;
    public billing.ProductDetails product;
    public boolean showBreakdown;
    public LottieAnimationView animationView;
    public String productId;
    public String basePlanId;
    public String offerId;
    /**
     * populate assigns baseOffer on each subscription run but never clears matchedOffer, so an
     * offer found once keeps the offer styling on later calls.
     */
    public billing.SubscriptionOffer baseOffer;
    public billing.SubscriptionOffer matchedOffer;
    public boolean highlighted;
    public boolean highlightable;
    /**
     * Holds badgeView; its visibility follows the offer styling.
     */
    public RelativeLayout container;

    public ProductCard() {
        super();
        showBreakdown = true;
    }

    /**
     * Same micros-to-currency conversion as OfferDetails.formatPrice (divide by 1,000,000 to the
     * currency's fraction digits, HALF_UP). The formatted amount is then passed as the argument of
     * string resource 2131821353 rather than returned directly. A null currency code gives an
     * empty string.
     */
    public static String formatPrice(Context context, String currencyCode, long price) {
        if (currencyCode == null) {
            return "";
        }
        logDebug("k", "currency code[" + currencyCode + "] price[" + price + "]");
        Currency currency = Currency.getInstance(currencyCode);
        logDebug("k", "currency matched[" + currency.getDisplayName() + "] symbol[" + currency.getSymbol() + "]");
        int fractionDigits = currency.getDefaultFractionDigits();
        logDebug("k", "currency decimals[" + currency.getDefaultFractionDigits() + "]");
        BigDecimal micros = new BigDecimal(1000000);
        DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance();
        format.setCurrency(currency);
        String formatted = format.format(new BigDecimal(price).divide(micros, fractionDigits, RoundingMode.HALF_UP));
        logDebug("k", "currency result[" + formatted + "]");
        return context.getString(2131821353, formatted.toString());
    }

    public final void populate(ProductCard selected, Context context) {
        String basePlan = this.basePlanId;
        // Highlight rule: each id this card has must match the selected card's, and each id it
        // lacks must be null there too.
        if(basePlan != null && this.offerId != null) {
          this.highlighted = productId.equals(selected.productId) && (basePlan.equals(selected.basePlanId)) && offerId.equals(selected.offerId);
        } else if(basePlan != null) {
          this.highlighted = productId.equals(selected.productId) && (basePlan.equals(selected.basePlanId)) && selected.offerId == null;
        } else {
          this.highlighted = productId.equals(selected.productId) && selected.basePlanId == null && selected.offerId == null;
        }
        logDebug("k", "populatePurchaseScreen");
        StringUtils.appendAndLog(new StringBuilder("populatePurchaseScreen product id ["), this.product.productId, "]", "k");
        String price = null;
        // planId stays empty unless a base offer is found, so every contains("ao") test below is
        // false for one-time products and unmatched plans.
        String planId = "";
        String period;
        long priceMicros;
        String offerPrice;
        String currencyCode;
        if(Analytics.isSubscription(this.product)) {
            logDebug("k", "populatePurchaseScreen sub");
            // findOffers must return at least one entry; a null first entry leaves price null from
            // its initialiser and planId empty.
            this.baseOffer = (billing.SubscriptionOffer) Analytics.findOffers(this.product, this.basePlanId, this.offerId).get(0);

            if(this.baseOffer != null) {
                logDebug("k", "populatePurchaseScreen matched to base plan and offer");
                billing.PricingPhase lastPhase = (billing.PricingPhase) androidx.compose.foundation.layout.a_2.i(this.baseOffer.pricing.phases, 1);

                // The search runs only when the product has more than one offer and this card has
                // an offerId; it keeps the last entry in the list whose offerId is non-null.
                if(this.product.offers.size() > 1) {
                    for(billing.SubscriptionOffer candidate : (ArrayList<billing.SubscriptionOffer>) this.product.offers) {
                        if(this.offerId != null && candidate.offerId != null) {
                            this.matchedOffer = candidate;
                        }
                    }
                }

                // The offer's price comes from its first phase. The displayed regular price,
                // period and amount come from the base offer's pricing phase fetched above.
                offerPrice = null;
                if(matchedOffer != null) {
                    offerPrice = ((billing.PricingPhase) matchedOffer.pricing.phases.get(0)).formattedPrice;
                }
                price = lastPhase.formattedPrice;
                period = lastPhase.billingPeriod;
                priceMicros = lastPhase.priceMicros;
                currencyCode = lastPhase.currencyCode;
                planId = baseOffer.planId;
            }
            else {
                priceMicros = 0L;
                offerPrice = null;
                period = null;
                currencyCode = null;
            }
        }
        else {
            logDebug("k", "populatePurchaseScreen IAP");
            price = this.product.getOneTimeOffer().formattedPrice;
            priceMicros = this.product.getOneTimeOffer().priceMicros;
            currencyCode = this.product.getOneTimeOffer().currencyCode;
            period = this.product.productType;
            offerPrice = null;
        }

        logDebug("k", "price = " + price);
        TextView periodView = (TextView)this.itemView.findViewById(R.id.periodView);
        int periodIndex;
        // Unmatched periods map to -1, which keeps the label as it was and gives 0 months. Weekly
        // and inapp also give 0 months, which turns the breakdown off below.
        switch (period) {
            case "P1M":
                periodIndex = 0;
                break;
            case "P1W":
                periodIndex = 1;
                break;
            case "P1Y":
                periodIndex = 2;
                break;
            case "P3M":
                periodIndex = 3;
                break;
            case "P6M":
                periodIndex = 4;
                break;
            case "inapp":
                periodIndex = 5;
                break;
            default:
                periodIndex = -1;
                break;
        }
        int months;
        switch (periodIndex) {
            case 0: {
                periodView.setText(this.itemView.getContext().getString(2131821280));
                months = 1;
                break;
            }
            case 1: {
                periodView.setText(this.itemView.getContext().getString(2131821288));
                months = 0;
                break;
            }
            case 2: {
                periodView.setText(this.itemView.getContext().getString(2131821291));
                months = 12;
                break;
            }
            case 3: {
                periodView.setText(this.itemView.getContext().getString(2131821285));
                months = 3;
                break;
            }
            case 4: {
                periodView.setText(this.itemView.getContext().getString(2131821286));
                months = 6;
                break;
            }
            case 5: {
                periodView.setText(this.itemView.getContext().getString(2131821282));
                months = 0;
                break;
            }
            default: {
                months = 0;
            }
        }

        logDebug("k", "populatePurchaseScreen months: " + String.valueOf(months) + " --- Subscription period: " + period);
        TextView priceView = (TextView)this.itemView.findViewById(R.id.priceView);
        priceView.setText(price);
        if (this.matchedOffer != null) {
            // offer price followed by the struck-through regular price
            SpannableString struckPrice = new SpannableString(androidx.compose.foundation.layout.a_2.q(offerPrice, " ", price));
            // Both spans start one character past the offer price, skipping the separating space,
            // and run to the end; e.g. "$1.99" and "$4.99" make "$1.99 $4.99" with spans covering
            // indices 6 to 11.
            struckPrice.setSpan(new StrikethroughSpan(), offerPrice.length() + 1, struckPrice.length(), 33);
            struckPrice.setSpan(new ForegroundColorSpan(-7829368), offerPrice.length() + 1, struckPrice.length(), 33);
            priceView.setText(struckPrice);
            // The discount uses the first phase of each offer; e.g. base 4,990,000 and offer
            // 1,990,000 micros give (4.99 − 1.99) / 4.99 × 100 = 60.1, truncated to 60. Two zero
            // prices give 0/0 = NaN, which the int cast turns into 0.
            long baseMicros = ((billing.PricingPhase) baseOffer.pricing.phases.get(0)).priceMicros;
            long offerMicros = ((billing.PricingPhase) matchedOffer.pricing.phases.get(0)).priceMicros;
            // percentage difference relative to the higher of the two prices
            int discount;
            if (baseMicros > offerMicros) {
                double higher = baseMicros;
                discount = (int) ((higher - offerMicros) / higher * 100.0);
            } else {
                double higher = offerMicros;
                discount = (int) ((higher - baseMicros) / higher * 100.0);
            }

            // The same discount text goes to the card and to the container's badge, so container
            // must be set whenever an offer is matched.
            TextView badgeView = (TextView)this.container.findViewById(R.id.badgeView);
            TextView discountView = (TextView)this.itemView.findViewById(R.id.discountView);
            String discountText = context.getString(2131821106, String.valueOf(discount));
            discountView.setText(discountText);
            badgeView.setText(discountText);
            logDebug("k", "populatePurchaseScreen offer price works out at: " + discountText);
        }

        if(this.showBreakdown) {
            if(Analytics.isSubscription(this.product)) {
                if (months == 0) {
                    this.showBreakdown = false;
                    logDebug("k", "populatePurchaseScreen show price breakdown false");
                } else {
                    // Only 12-month plans whose id lacks "ao" get a per-month price, e.g.
                    // 59,990,000 micros / 12 = 4,999,166 by integer division, shown through
                    // formatPrice. Other positive month counts lose the breakdown. The exception
                    // is "ao" plans, which keep it set but show a fixed string instead of a price,
                    // with wrap-content width, match-parent height and a 24 px bottom margin.
                    if (months == 12 && !planId.contains("ao")) {
                        this.showBreakdown = true;
                        logDebug("k", "populatePurchaseScreen show price breakdown true");
                        try {
                            TextView breakdownView = (TextView) this.itemView.findViewById(R.id.breakdownView);
                            String monthlyPrice = formatPrice(context, currencyCode, priceMicros / months);
                            breakdownView.setText(monthlyPrice);
                            breakdownView.setVisibility(View.VISIBLE);
                            logDebug("k", "monthlyPriceString = " + monthlyPrice);
                        } catch (Exception e) {
                            // A formatting exception, such as an unknown currency code, switches
                            // the breakdown off and leaves the description logic below to fill the
                            // view.
                            this.showBreakdown = false;
                            e.printStackTrace();
                        }
                    } else {
                        this.showBreakdown = false;
                        if(planId.contains("ao")) {
                            this.showBreakdown = true;
                            TextView breakdownView = (TextView) this.itemView.findViewById(R.id.breakdownView);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
                            layoutParams.bottomMargin = 24;
                            breakdownView.setLayoutParams(layoutParams);
                            logDebug("k", "populatePurchaseScreen show price breakdown true -- is ads only");
                            breakdownView.setText(2131821023);
                        }
                    }
                }
            }
        }

        StringUtils.appendAndLog(new StringBuilder("sku title [").append(this.product.title).append("] desc ["), this.product.description, "]", "k");
        // This is the same breakdownView, so the store or generic description is written only when
        // no breakdown text claimed the view. The generic text is used when the store description
        // is empty, equals the title or appears inside the title.
        TextView descriptionView = (TextView)this.itemView.findViewById(R.id.breakdownView);
        descriptionView.setVisibility(View.VISIBLE);
        if(!this.showBreakdown) {
            if(this.product.description.length() != 0 && !this.product.description.equals(this.product.title) && !this.product.title.contains(this.product.description)) {
                descriptionView.setText(this.product.description);
                logDebug("k", "populatePurchaseScreen show default product description: " + this.product.description);
            }
            else {
                logDebug("k", "populatePurchaseScreen show a different description");
                if(Analytics.isSubscription(this.product)) {
                    descriptionView.setText(2131821253);
                }
                else {
                    descriptionView.setText(2131821084);
                }
            }
        }

        // A card that is not highlighted, or any "ao" card, makes view 2131232040 invisible. With
        // a matched offer it instead shows view 2131231527 and hides both 2131232040 and the
        // container.
        if(!this.highlighted || (planId.contains("ao"))) {
            logDebug("k", "populatePurchaseScreen not highlighted and not an offer");
            this.itemView.findViewById(2131232040).setVisibility(View.INVISIBLE);
            if(this.matchedOffer != null) {
                logDebug("k", "populatePurchaseScreen not highlighted and is an offer");
                this.itemView.findViewById(2131231527).setVisibility(View.VISIBLE);
                this.itemView.findViewById(2131232040).setVisibility(View.GONE);
                this.container.setVisibility(View.GONE);

            }
        }
        else {
            // Highlighted non-"ao" cards show view 2131232040 only when highlightable (0 is
            // VISIBLE, 4 INVISIBLE). A matched offer overrides this: it shows that view with fixed
            // text, hides 2131231527 and reveals the container with its badge.
            this.itemView.findViewById(2131232040).setVisibility(this.highlightable ? 0: 4);
            logDebug("k", "populatePurchaseScreen highlighted and not an offer");
            if (this.matchedOffer != null) {
                logDebug("k", "populatePurchaseScreen highlighted and is offer");
                this.itemView.findViewById(2131231527).setVisibility(View.GONE);
                this.itemView.findViewById(2131232040).setVisibility(View.VISIBLE);
                ((TextView)this.itemView.findViewById(2131232040)).setText(2131820847);
                this.container.setVisibility(View.VISIBLE);
            }
        }


        // The alternative text joins two string resources with a space; non-"ao" cards use
        // INVISIBLE so the row keeps its space in the layout.
        if(planId.contains("ao")) {
            logDebug("k", "populatePurchaseScreen is ads only - show alternative text");
            TextView alternativeView = (TextView)this.itemView.findViewById(R.id.alternativeView);
            alternativeView.setText(context.getString(2131820609) + " " + context.getString(2131821021));
            this.itemView.findViewById(R.id.alternativeView).setVisibility(View.VISIBLE);
        }
        else {
            logDebug("k", "populatePurchaseScreen not ads only - hide alternative text");
            this.itemView.findViewById(R.id.alternativeView).setVisibility(View.INVISIBLE);
        }

        // Because the description and the breakdown share one view, hiding it on normal non-"ao"
        // cards hides the breakdown too.
        if(planId.contains("ao")) {
            logDebug("k", "populatePurchaseScreen is ads only - show description");
            descriptionView.setVisibility(View.VISIBLE);
        }
        else if(this.highlighted) {
            logDebug("k", "populatePurchaseScreen not ads only and is highlighted - show description");
            descriptionView.setVisibility(View.VISIBLE);
        }
        else {
            logDebug("k", "populatePurchaseScreen not ads only and not highlighted - hide description");
            descriptionView.setVisibility(View.INVISIBLE);
        }

        // Scale depends on smallest screen width: up to 360 dp, normal cards use 0.96 and the
        // highlighted card 1.0; wider screens use 0.95 and 1.05.
        float normalScale = 0.96f;
        float highlightedScale = 1f;
        int smallestWidthDp = this.itemView.getResources().getConfiguration().smallestScreenWidthDp;
        if(smallestWidthDp > 360) {
            normalScale = 0.95f;
        }

        if(smallestWidthDp <= 360) {
        } else {
            highlightedScale = 1.05f;
        }

        if(this.highlighted) {
            this.itemView.setBackgroundResource(2131165934);
            this.itemView.setScaleX(highlightedScale);
            this.itemView.setScaleY(highlightedScale);
            this.itemView.bringToFront();
            if(this.animationView != null) {
                this.animationView.playAnimation();
                this.animationView.setVisibility(View.VISIBLE);
            }
        }
        else {
            this.itemView.setBackgroundResource(2131165933);
            this.itemView.setScaleX(normalScale);
            this.itemView.setScaleY(normalScale);
            if(this.animationView != null) {
                this.animationView.cancelAnimation();
                this.animationView.setVisibility(View.GONE);
            }
        }

        // This last visibility decision overrides the earlier steps: an "ao" card is hidden
        // whenever SubscriptionManager reports hasAdsOnlyYearly.
        if(SubscriptionManager.getInstance().hasAdsOnlyYearly() && planId.contains("ao")) {
            this.itemView.setVisibility(View.GONE);
        }
        else {
            this.itemView.setVisibility(View.VISIBLE);
        }
    }
}
