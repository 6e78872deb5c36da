/*
 * Fills one purchase-option card from billing product details and styles it by whether it is the
 * selected option. populate first compares this card's product, base plan and offer ids with the
 * selected card's. It then takes price, billing period and currency from the matched subscription
 * offer's pricing phase or from the one-time offer, and maps the period to a label and a month
 * count. Next it writes the price, an optional per-month breakdown and the description, and
 * finally sets tag, table, background, scale and Lottie animation for the highlighted or normal
 * state. bind swaps in skuDetails before calling populate.
 */
package app.subscription2;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

import util.StringUtils;

public class OfferDetails extends PurchaseOffer {

    public View itemView;
    public String priceText;
    public String productTitle;
    public billing.ProductDetails product;
    /**
     * Starts true in the constructor; populate only ever sets it to false, so once a card loses
     * its breakdown it stays off for later populate calls on the same instance.
     */
    public boolean showBreakdown;
    public LottieAnimationView animationView;
    public String productId;
    public String basePlanId;
    public String offerId;
    /**
     * highlighted is recomputed by every populate call; highlightable only decides whether a
     * highlighted card shows its tag.
     */
    public boolean highlighted;
    public boolean highlightable;
    /**
     * The product details of a plan slot once billing answered, and its view.
     */
    public billing.ProductDetails skuDetails;
    public View view;

    public OfferDetails() {
        super();
        showBreakdown = true;
    }

    /**
     * Divides the micros amount by 1,000,000 to the currency's default fraction digits with
     * HALF_UP, then formats it with the default locale's currency pattern; e.g. 4,999,166 micros
     * in USD becomes 5.00, shown as "$5.00" in a US locale. A null code returns an empty string,
     * and an unrecognised code makes Currency.getInstance throw IllegalArgumentException. The
     * result is computed once for the log and again for the return value.
     */
    public static String formatPrice(long productPrice, String currencyCode) {
        if (currencyCode == null) {
            return "";
        }
        Logger2.logDebug("m", "currency code[" + currencyCode + "] price[" + productPrice + "]");
        Currency currency = Currency.getInstance(currencyCode);
        Logger2.logDebug("m", "currency matched[" + currency.getDisplayName() + "] symbol[" + currency.getSymbol() + "]");
        int fractionDigits = currency.getDefaultFractionDigits();
        Logger2.logDebug("m", "currency decimals[" + currency.getDefaultFractionDigits() + "]");
        BigDecimal micros = new BigDecimal(1000000);
        DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance();
        format.setCurrency(currency);
        String formatted = format.format(new BigDecimal(productPrice).divide(micros, fractionDigits, RoundingMode.HALF_UP));
        Logger2.logDebug("m", "currency result[" + formatted + "]");
        return format.format(new BigDecimal(productPrice).divide(micros, fractionDigits, RoundingMode.HALF_UP));
    }

    public final void populate(OfferDetails selected) {
        // Each id this card carries must equal the selected card's, and each id it lacks must also
        // be null on the selected card; e.g. this card (p, b, null) against selected (p, b, o) is
        // not highlighted. productId must be non-null here.
        if(basePlanId != null  && offerId != null) {
            this.highlighted = productId.equals(selected.productId) && basePlanId.equals(selected.basePlanId) && offerId.equals(selected.offerId);
        } else if(basePlanId != null) {
            this.highlighted = productId.equals(selected.productId) && basePlanId.equals(selected.basePlanId) && selected.offerId == null;
        } else {
            this.highlighted = productId.equals(selected.productId) && selected.basePlanId == null && selected.offerId == null;
        }

        Logger2.logDebug("m", "populatePurchaseScreen");
        StringUtils.appendAndLog(new StringBuilder("populatePurchaseScreen product id ["), this.product.productId, "]", "m");
        boolean is_sub = Analytics.isSubscription(this.product);
        int months;
        String currency;
        String period;
        String price;
        long priceMicros;
        if(is_sub) {
            Logger2.logDebug("m", "populatePurchaseScreen sub");
            // findOffers must return at least one entry; a null first entry leaves price, period
            // and currency null.
            billing.SubscriptionOffer baseOffer = (billing.SubscriptionOffer) Analytics.findOffers(this.product, basePlanId, offerId).get(0);
            if(baseOffer != null) {
                Logger2.logDebug("m", "populatePurchaseScreen matched to base plan and offer");
                billing.PricingPhase phase = (billing.PricingPhase) androidx.compose.foundation.layout.a_2.i(baseOffer.pricing.phases, 1);
                price = phase.formattedPrice;
                period = phase.billingPeriod;
                priceMicros = phase.priceMicros;
                currency = phase.currencyCode;
            }
            else {
                price = null;
                priceMicros = 0L;
                currency = null;
                period = null;
            }

        }
        else {
            Logger2.logDebug("m", "populatePurchaseScreen IAP");
            price = this.product.getOneTimeOffer().formattedPrice;
            priceMicros = this.product.getOneTimeOffer().priceMicros;
            currency = this.product.getOneTimeOffer().currencyCode;
            // For one-time products the product type is used as the period, so "inapp" reaches
            // index 5.
            period = this.product.productType;
        }

        Logger2.logDebug("m", "price = " + price);
        TextView type = itemView.findViewById(R.id.promotionText);
        // Two steps: the ISO-8601 period string becomes an index, then the index picks the label
        // and the month count. Weekly and inapp get 0 months, which later switches the breakdown
        // off. An unmatched period leaves the label text as it was and also yields 0 months.
        int periodIndex = -1;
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
                break;
        }
        switch (periodIndex) {
            case 0: {
                type.setText(this.itemView.getContext().getString(R.string.month));
                months = 1;
                break;
            }
            case 1: {
                type.setText(this.itemView.getContext().getString(2131821288));
                months = 0;
                break;
            }
            case 2: {
                type.setText(this.itemView.getContext().getString(R.string.year));
                months = 12;
                break;
            }
            case 3: {
                type.setText(this.itemView.getContext().getString(R.string.quarterly));
                months = 3;
                break;
            }
            case 4: {
                type.setText(this.itemView.getContext().getString(R.string.halfyear));
                months = 6;
                break;
            }
            case 5: {
                type.setText(this.itemView.getContext().getString(2131821282));
                months = 0;
                break;
            }
            default: {
                months = 0;
            }
        }

        TextView priceTextView = (TextView) itemView.findViewById(R.id.price);
        priceTextView.setText(price);
        String price_ = "";
        // The breakdown divides the total micros by months using integer division before
        // formatting; e.g. a yearly 59,990,000 micros gives 4,999,166, shown as 5.00 in a
        // two-digit currency. Any exception from formatting switches the breakdown off instead of
        // failing the card.
        if(this.showBreakdown && Analytics.isSubscription(this.product)) {
            if (months == 0) {
                this.showBreakdown = false;
            } else {
                long monthCount = months;
                try {
                    price_ = formatPrice(priceMicros / monthCount, currency);
                    priceTextView = itemView.findViewById(R.id.monthlyBreakdown);
                    priceTextView.setText(price_);
                    Logger2.logDebug("m", "monthlyPriceString = " + price_);
                } catch (Exception e) {
                    this.showBreakdown = false;
                    e.printStackTrace();
                }
            }
        }

        StringUtils.appendAndLog(new StringBuilder("sku title [").append(this.product.title).append("] desc ["), this.product.description, "]", "m");
        TextView description = itemView.findViewById(R.id.description);
        description.setVisibility(View.VISIBLE);
        // Generic subscription or product text replaces the store description when that
        // description is empty, equals the title or appears inside the title.
        if(this.product.description.length() == 0 || (this.product.description.equals(this.product.title)) || (this.product.title.contains(this.product.description))) {
            if(Analytics.isSubscription(this.product)) {
                description.setText(R.string.subscription);
            }
            else {
                description.setText(R.string.product);
            }
        }
        else {
            description.setText(this.product.description);
        }


        // The tag shows only when the card is both highlighted and highlightable.
        if(this.highlighted) {
            int visibility = View.GONE;
            if(this.highlightable) {
                visibility = View.VISIBLE;
            }
            itemView.findViewById(R.id.tag).setVisibility(visibility);

        }
        else {
            itemView.findViewById(R.id.tag).setVisibility(View.GONE);
        }


        // A highlighted card shows the table and, when it has a breakdown, shows the breakdown
        // rows in place of the description. A normal card hides all of these, including the
        // description made visible above.
        if(this.highlighted) {
            itemView.findViewById(R.id.table).setVisibility(View.VISIBLE);
            if(this.showBreakdown && Analytics.isSubscription(this.product)) {
                description.setVisibility(View.GONE);
                itemView.findViewById(R.id.mainText).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.monthlyBreakdown).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.breakdownCaption).setVisibility(View.VISIBLE);
            }
            else {
                description.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.mainText).setVisibility(View.GONE);
                itemView.findViewById(R.id.monthlyBreakdown).setVisibility(View.GONE);
                itemView.findViewById(R.id.breakdownCaption).setVisibility(View.GONE);
            }
        }
        else {
            itemView.findViewById(R.id.table).setVisibility(View.GONE);
            itemView.findViewById(R.id.mainText).setVisibility(View.GONE);
            itemView.findViewById(R.id.monthlyBreakdown).setVisibility(View.GONE);
            itemView.findViewById(R.id.breakdownCaption).setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        }

        // Cards are scaled by smallest screen width: up to 360 dp, normal cards use 0.8 and the
        // highlighted card 1.0; on wider screens they use 0.95 and 1.05. bringToFront lets the
        // enlarged card draw over its neighbours.
        float normalScale = 0.8f;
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
            // Only the highlighted card plays its animation; the other cards cancel and hide
            // theirs.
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

        this.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Restyles the card for the selected card once its product details have arrived.
     */
    public void bind(OfferDetails selected) {
        // With no skuDetails the existing product is kept, so product must already be set before
        // bind is called.
        if (this.skuDetails != null) {
            this.product = this.skuDetails;
        }
        populate(selected);
    }
}
