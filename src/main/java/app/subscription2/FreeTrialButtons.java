/*
 * Drives the trial and subscribe buttons and the price labels of a subscription paywall dialog, in
 * one of two layouts chosen by variant. bindFragment looks up the views and asks
 * SubscriptionManager for details of one product, passing this object along. onSessionsLoaded then
 * builds an OfferDetails from the returned list. It either fills the labels with prices worded by
 * formatPeriod and formatPrice, or hides the trial button and closes the dialog when no product
 * matches. onResized attaches the click listeners, and the purchase callbacks restore the buttons
 * and log analytics events. The view fields, host and dialogState set in bindFragment are read by
 * every later call, so bindFragment must run first.
 */
package app.subscription2;

import app.ads.MultiActionTask;

import app.util.BundleUtil;
import v.i_2;
import v.j_2;
import v.k_2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.isubway.R;
import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.ArrayList;
import java.util.List;

public final class FreeTrialButtons implements PaywallCallbacks, SessionCallback {

    /**
     * The five view fields are set in bindFragment. The same field points at a different layout id
     * in each variant: topLabel is yearlyPriceTv for variant 0 but yearly_new_price_ic otherwise.
     * Text written to a field therefore appears in a different place in each layout.
     */
    public View trialButton;
    public TextView topLabel;
    public View subscribeButton;
    public TextView priceLabel;
    public View footerText;

    /**
     * host, dialogState and callback are replaced on every bindFragment call. formatPeriod and the
     * string lookups in onSessionsLoaded read host, so they need a bound fragment.
     */
    public PaywallDialogFragment host;
    public LocationTaskHelper dialogState;
    public BillingLauncher callback;

    /**
     * Stays null until onSessionsLoaded receives a non-empty product list. A later empty list
     * leaves the previous value in place, and that value still decides whether the trial button is
     * shown.
     */
    public OfferDetails offerDetails;

    // 0 selects the offer paywall layout, any other value the free trial layout.
    public final int variant;

    public FreeTrialButtons(int variant) {
        this.variant = variant;
    }

    private void onBindHost(FragmentActivity fragmentActivity, ViewGroup viewGroup, boolean visibleActivity) {}

    private void onUnbindHost(FragmentActivity fragmentActivity, ViewGroup viewGroup, boolean visibleActivity) {}

    @Override
    public void onSubscribed() {
        // Every success event is tagged with the fixed product value "12M_FT".
        Bundle bundle = BundleUtil.bundleOf("product", "12M_FT");

        // source is added only when the last purchase id is non-empty. pendingBundle is merged
        // afterwards, so any product or source key it holds overwrites the values set here.
        if (!SubscriptionManager.getInstance().getLastPurchaseId().equals("")) {
            bundle.putString("source", SubscriptionManager.getInstance().getLastPurchaseId());
        }

        if (SubscriptionManager.getInstance().pendingBundle != null) {
            bundle.putAll(SubscriptionManager.getInstance().pendingBundle);
        }

        Analytics.logEvent(bundle, "Sub_PurchaseScreen_SubSuccess");
    }

    @Override
    public void onFailed() {
        // Goes through the shared reset path with logFailure false, so the buttons come back but
        // no Sub_PurchaseScreen_SubFail event is sent.
        onPurchaseFinished(false, false);
    }

    @Override
    public void onPurchaseFinished(boolean logFailure, boolean userCancel) {
        // Both buttons are made visible first, so they are back on screen even if loading the
        // animation below throws.
        trialButton.setVisibility(View.VISIBLE);
        subscribeButton.setVisibility(View.VISIBLE);

        try {
            // The shake runs through a MultiActionTask posted 500 ms later on trialButton, with 15
            // as its first argument for variant 0 and 18 otherwise. Any exception from loading or
            // posting is printed and swallowed, so the failure logging below still runs.
            Animation normalShakeAnimation = AnimationUtils.loadAnimation(trialButton.getContext(), R.anim.normal_shake_animation);
            trialButton.postDelayed(new MultiActionTask(variant == 0 ? 15 : 18, this, normalShakeAnimation), 500);
        } catch (Exception error) {
            error.printStackTrace();
        }

        if (logFailure) {
            // userCancel is reported only here, as the cancelled flag of the failure event.
            Bundle bundle = new Bundle();
            bundle.putString("product", "12M_FT");
            bundle.putBoolean("cancelled", userCancel);

            Analytics.logEvent(bundle, "Sub_PurchaseScreen_SubFail");
        }
    }

    @Override
    public void bindFragment(PaywallDialogFragment fragment, View view, BillingLauncher callback) {
        // Both branches take the same steps. They differ only in which layout ids feed topLabel,
        // priceLabel and footerText, and in which offer is queried. All fields are assigned before
        // querySkuDetails, because the results handler reads them.
        switch (variant) {
            case 0: {
                host = fragment;
                // A new LocationTaskHelper bound to the fragment's view lifecycle owner replaces
                // any earlier one. dismissAndOnboard and acceptFreeAds consult it before acting.
                dialogState = new LocationTaskHelper(host.getViewLifecycleOwner());

                trialButton = view.findViewById(R.id.free_trial_button_container);
                topLabel = view.findViewById(R.id.yearlyPriceTv);
                subscribeButton = view.findViewById(R.id.autorenew_button_container);
                priceLabel = view.findViewById(R.id.yearly_new_price_ic);
                footerText = view.findViewById(R.id.yearly_new_price_details);
                this.callback = callback;

                ArrayList<String> localSkuList = new ArrayList<>();
                // alternateOfferEnabled with no forced default gives alternateOffer. Neither flag
                // set gives fallbackOffer. defaultOfferForced set gives defaultOffer whatever the
                // other flag is. onSessionsLoaded repeats the same expression, so both must stay
                // in step or the configured ids will not match the queried product.
                SubscriptionItem item = Analytics.alternateOfferEnabled && !Analytics.defaultOfferForced
                        ? Analytics.alternateOffer
                        : (!Analytics.alternateOfferEnabled && !Analytics.defaultOfferForced ? Analytics.fallbackOffer : Analytics.defaultOffer);
                localSkuList.add(item.productId);
                // Only one product id is queried and the second list is passed empty; this object
                // is passed as the first argument.
                SubscriptionManager.getInstance().querySkuDetails(this, localSkuList, new ArrayList<>());
                return;
            }
            default: {
                host = fragment;
                dialogState = new LocationTaskHelper(host.getViewLifecycleOwner());

                trialButton = view.findViewById(R.id.free_trial_button_container);
                footerText = view.findViewById(R.id.yearlyPriceTv);
                subscribeButton = view.findViewById(R.id.autorenew_button_container);
                topLabel = view.findViewById(R.id.yearly_new_price_ic);
                priceLabel = view.findViewById(R.id.yearly_new_price_details);
                this.callback = callback;

                ArrayList<String> localSkuList = new ArrayList<>();
                // The non-zero variant always queries defaultOffer and ignores the alternate and
                // fallback flags.
                localSkuList.add(Analytics.defaultOffer.productId);
                SubscriptionManager.getInstance().querySkuDetails(this, localSkuList, new ArrayList<>());
            }
        }
    }

    @Override
    public void showLayout(FragmentActivity fragmentActivity, ViewGroup viewGroup, boolean visibleActivity) {
        // variant alone decides which of the two private hooks receives the call.
        switch (variant) {
            case 0:
                this.onBindHost(fragmentActivity, viewGroup, visibleActivity);
                return;
            default:
                this.onUnbindHost(fragmentActivity, viewGroup, visibleActivity);
        }
    }

    @Override
    public void onSessionsLoaded(ArrayList skus) {
        // The raw list is used as k_2 entries without a check, so another element type fails at
        // its first use below.
        ArrayList<k_2> skuList = skus;
        switch (variant) {
            case 0: {
                Logger2.debug("j", "onSubscriptionsReceivedFromBillingManager free trial count[" + skuList.size() + "]");
                SubscriptionItem item = Analytics.alternateOfferEnabled && !Analytics.defaultOfferForced
                        ? Analytics.alternateOffer
                        : (!Analytics.alternateOfferEnabled && !Analytics.defaultOfferForced ? Analytics.fallbackOffer : Analytics.defaultOffer);
                // OfferDetails is rebuilt only when at least one product came back. With an empty
                // list this branch only logs an error.
                if (skuList.size() > 0) {
                    this.offerDetails = new OfferDetails();
                    this.offerDetails.productId = item.productId;
                    this.offerDetails.basePlanId = item.basePlanId;
                    // When the first returned product has more than one entry in its i list, the
                    // offer id comes from the first entry's b instead of the configured offerId.
                    // With one entry or none, the configured offerId is kept.
                    if (skuList.get(0).i.size() > 1) {
                        this.offerDetails.offerId = ((j_2) skuList.get(0).i.get(0)).b;
                    } else {
                        this.offerDetails.offerId = item.offerId;
                    }

                    // productDetails is found by product id inside the returned list, so it can be
                    // null even when the list is non-empty.
                    this.offerDetails.productDetails = Analytics.findProductDetails(this.offerDetails.productId, skuList);
                    Logger2.debug("j", "onSubscriptionsReceivedFromBillingManager offerProductDetails [" + this.offerDetails.productId + "] [" + this.offerDetails.basePlanId + "] [" + this.offerDetails.offerId + "]");
                    // The token is looked up only when productDetails and basePlanId are both
                    // present. It is copied from the first element that findOffers returns, and
                    // only when that element is non-null.
                    if (this.offerDetails.productDetails != null && this.offerDetails.basePlanId != null) {
                        Logger2.debug("j", "onSubscriptionsReceivedFromBillingManager check [" + this.offerDetails.productDetails.c + "]");
                        j_2 skuDetail = (j_2) Analytics.findOffers(this.offerDetails.productDetails, this.offerDetails.basePlanId, this.offerDetails.offerId).get(0);
                        if (skuDetail != null) {
                            this.offerDetails.offerToken = skuDetail.c;
                        }
                    }

                    Logger2.debug("j", "onSubscriptionsReceivedFromBillingManager sku for free trial is " + this.offerDetails.productId);
                } else {
                    Logger2.error("j", "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
                }

                // From here on only productDetails matters. Null hides the trial button and closes
                // through acceptFreeAds, which, unlike dismissAndOnboard, neither records the view
                // time nor marks the free trial as skipped.
                k_2 refreshButtons = this.offerDetails != null ? this.offerDetails.productDetails : null;
                Logger2.debug("j", "refreshButtons sku [" + refreshButtons + "]");
                if (refreshButtons == null) {
                    Logger2.debug("j", "refreshButtons but have no sku, can't offer user a free trial today");
                    this.trialButton.setVisibility(View.GONE);
                    this.acceptFreeAds();
                } else {
                    this.trialButton.setVisibility(View.VISIBLE);

                    // The heading and the cta color are set before the try, so they remain even if
                    // the price parsing below throws.
                    this.topLabel.setText(host.getString(R.string.free_subscription_title));
                    this.priceLabel.setTextColor(host.getContext().getColor(R.color.cta));

                    // Prices come from the phases of the first entry in the product's i list;
                    // phasePrice is the last phase's a value.
                    List<j_2> localSubscription = refreshButtons.i;
                    try {
                        /// call to get PricingPhaseList, but if user has no SubscriptionOfferList or subscription is not Auto renewing
                        /// next instructions will throw an error
                        /// if alternative literally returns one phase, means the user don't have free trial.
                        List<i_2> list = localSubscription.get(0).d.b;
                        String phasePrice = list.get(list.size() - 1).a;
                        String string = this.footerText.getContext().getString(R.string.yearly_sub_new_ft_disclaimer_ic);
                        Logger2.debug("j", "refreshButtons bottom says [" + string + "]");

                        // priceLabel allows three lines by default; only the free trial branch
                        // lowers this to two.
                        this.priceLabel.setMaxLines(3);

                        this.trialButton.refreshDrawableState();
                        ((TextView) this.footerText).setText(string);

                        // With more than one phase, the first phase picks the wording. b equal to
                        // 0 gives the free trial text. f equal to 2 with the same d as the second
                        // phase gives the discounted text. f equal to 2 otherwise gives the
                        // prepaid text. Anything else leaves priceLabel unchanged.
                        if (list.size() > 1) {
                            this.topLabel.setVisibility(View.VISIBLE);

                            String free_trialPeriod = list.get(0).d;
                            int free_trialAmount = 0;
                            String free_trialPeriodUnit = "";
                            // Only one digit is read. For a d value of "P3D", charAt(1) '3' gives
                            // amount 3 and charAt(2) 'D' gives the unit, so formatPeriod returns
                            // "3 " plus the days string. A value of two characters or fewer, or
                            // one with a non-digit second character, keeps amount 0 and an empty
                            // unit.
                            if (free_trialPeriod.length() > 2 && Character.isDigit(free_trialPeriod.charAt(1))) {
                                free_trialAmount = Integer.parseInt(free_trialPeriod.substring(1, 2));
                                free_trialPeriodUnit = formatPeriod(free_trialAmount, String.valueOf(free_trialPeriod.charAt(2)));
                            }

                            if (list.get(0).b == 0) {
                                /* Free trial */
                                Logger2.debug("j", "refreshButtons trial free period = " + free_trialPeriod);

                                this.priceLabel.setMaxLines(2);
                                Logger2.debug("j", "refreshButtons top says [" + this.priceLabel.getContext().getString(R.string.yearly_sub_new_ft_ic, free_trialAmount, phasePrice) + "]");
                                Object[] objArr = new Object[2];
                                objArr[0] = free_trialPeriodUnit;
                                // The second argument is the last phase's price with a period
                                // suffix. For example, a last phase whose d is "P1Y" gives its
                                // price followed by the yearly_period string.
                                objArr[1] = formatPrice(list.get(list.size() - 1).d, list.get(list.size() - 1));
                                String string2 = host.getString(R.string.yearly_sub_new_ft_aftr_ic2, objArr);
                                // The span split needs the formatted text to contain a newline:
                                // text before the last newline gets the color span at full size,
                                // and the rest is shrunk to 0.8. Without a newline the index is
                                // -1, setSpan throws, and the outer catch leaves the label text as
                                // it was.
                                int indexOf4 = string2.lastIndexOf("\n");
                                SpannableString spannable = new SpannableString(string2);
                                spannable.setSpan(new ForegroundColorSpan(-16777216), 0, indexOf4, 33);
                                spannable.setSpan(new RelativeSizeSpan(1f), 0, indexOf4, 33);
                                spannable.setSpan(new RelativeSizeSpan(0.8f), indexOf4, string2.length(), 33);
                                this.priceLabel.setText(spannable);
                            } else if (list.get(0).f == 2 && list.get(0).d.equals(list.get(1).d)) {
                                /* Discounted period */
                                Logger2.debug("j", "refreshButtons discounted period = " + free_trialPeriod);

                                // Argument 0 is formatPeriod with the first phase's e as the count
                                // and the first phase's unit letter. Arguments 1 and 3 are both
                                // the last phase's price. Argument 4 is formatPeriod with -1,
                                // which gives the singular unit with no count; a unit of "M", for
                                // example, gives just the month string.
                                Object[] objArr = new Object[5];
                                objArr[0] = formatPeriod(list.get(0).e, String.valueOf(free_trialPeriod.charAt(2)));
                                objArr[1] = list.get(list.size() - 1).a;
                                objArr[2] = list.get(0).a;
                                objArr[3] = list.get(list.size() - 1).a;
                                objArr[4] = formatPeriod(-1, String.valueOf(list.get(list.size() - 1).d.charAt(2)));
                                String fullText = host.getString(R.string.yearly_sub_new_ft_dsc2, objArr);

                                // Each span position comes from indexOf on the final text, which
                                // finds the first occurrence of that price. Because the last price
                                // is inserted twice, the strikethrough and the leading shrink both
                                // end at its first appearance.
                                int phasePriceIndex = fullText.indexOf(list.get(0).a);
                                int phasePriceEnd = phasePriceIndex + list.get(0).a.length();
                                int lastPriceIndex = fullText.indexOf(list.get(list.size() - 1).a);
                                int lastPriceEnd = lastPriceIndex + list.get(list.size() - 1).a.length();

                                SpannableString spannable = new SpannableString(fullText);

                                // Each span is added only when its computed position lies before
                                // the end of the text.
                                if (lastPriceIndex < spannable.length()) {
                                    spannable.setSpan(new RelativeSizeSpan(0.8f), 0, lastPriceIndex, 33);
                                    spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, lastPriceIndex, 33);
                                }

                                if (phasePriceEnd < spannable.length()) {
                                    spannable.setSpan(new ForegroundColorSpan(Color.BLACK), phasePriceIndex, phasePriceEnd, 33);
                                    spannable.setSpan(new RelativeSizeSpan(1.1f), phasePriceIndex, phasePriceEnd, 33);
                                }

                                if (lastPriceEnd < spannable.length()) {
                                    spannable.setSpan(new StrikethroughSpan(), lastPriceIndex, lastPriceEnd, 33);
                                }
                                this.priceLabel.setText(spannable);

                            } else if (list.get(0).f == 2) {
                                /* Prepaid period - Pay X initial, and Y forever*/
                                Logger2.debug("j", "refreshButtons prepaid period = " + free_trialPeriod);

                                // Follows the same newline rule as the free trial text. The
                                // arguments are the unit text, the first and last phase prices,
                                // and the bare unit of the last phase.
                                String string2 = host.getString(R.string.yearly_sub_new_prepaid_ic2,
                                        free_trialPeriodUnit,
                                        list.get(0).a,
                                        list.get(list.size() - 1).a,
                                        formatPeriod(-1, String.valueOf(list.get(list.size() - 1).d.charAt(2)))
                                );
                                int indexOf4 = string2.lastIndexOf("\n");
                                SpannableString spannable = new SpannableString(string2);
                                spannable.setSpan(new ForegroundColorSpan(-16777216), 0, indexOf4, 33);
                                spannable.setSpan(new RelativeSizeSpan(1f), 0, indexOf4, 33);
                                spannable.setSpan(new RelativeSizeSpan(0.8f), indexOf4, string2.length(), 33);
                                this.priceLabel.setText(spannable);
                            }
                        } else {
                            Logger2.debug("j", "refreshButtons 1 phase");

                            // With a single phase the heading is hidden and priceLabel shows one
                            // price.
                            this.topLabel.setVisibility(View.GONE);

                            String phasePrice2;
                            // When the product's d is "subs" in any case, the last phase's price
                            // gets a period suffix through formatPrice. Any other product takes
                            // its price from refreshButtons.a().
                            if ("subs".equalsIgnoreCase(refreshButtons.d)) {
                                List<i_2> list2 = localSubscription.get(0).d.b;

                                phasePrice2 = formatPrice(list2.get(list2.size() - 1).d, list2.get(list2.size() - 1));
                            } else {
                                phasePrice2 = refreshButtons.a().a;
                            }

                            Logger2.debug("j", "price = " + phasePrice2);
                            this.priceLabel.setText(phasePrice2);
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
                return;
            }
            default: {
                Logger2.debug("j", "onSubscriptionsReceivedFromBillingManager free trial count[" + skuList.size() + "]");
                // The non-zero variant always uses the configured defaultOffer ids, offerId
                // included, without looking at the returned entries.
                SubscriptionItem item = Analytics.defaultOffer;
                if (skuList.size() > 0) {
                    this.offerDetails = new OfferDetails();
                    this.offerDetails.productId = item.productId;
                    this.offerDetails.basePlanId = item.basePlanId;
                    this.offerDetails.offerId = item.offerId;

                    this.offerDetails.productDetails = Analytics.findProductDetails(this.offerDetails.productId, skuList);
                    Logger2.debug("j", "onSubscriptionsReceivedFromBillingManager trialProductDetails [" + this.offerDetails.productId + "] [" + this.offerDetails.basePlanId + "] [" + this.offerDetails.offerId + "]");
                    if (this.offerDetails.productDetails != null && this.offerDetails.basePlanId != null) {
                        Logger2.debug("j", "onSubscriptionsReceivedFromBillingManager check [" + this.offerDetails.productDetails.c + "]");
                        j_2 skuDetail = (j_2) Analytics.findOffers(this.offerDetails.productDetails, this.offerDetails.basePlanId, this.offerDetails.offerId).get(0);
                        if (skuDetail != null) {
                            this.offerDetails.offerToken = skuDetail.c;
                        }
                    }

                    Logger2.debug("j", "onSubscriptionsReceivedFromBillingManager sku for free trial is " + this.offerDetails.productId);
                } else {
                    Logger2.error("j", "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
                }

                k_2 refreshButtons = this.offerDetails != null ? this.offerDetails.productDetails : null;
                Logger2.debug("j", "refreshButtons sku [" + refreshButtons + "]");
                // Unlike variant 0, a missing product leads to dismissAndOnboard, which also marks
                // the free trial as skipped for onboarding.
                if (refreshButtons == null) {
                    Logger2.debug("j", "refreshButtons but have no sku, can't offer user a free trial today");
                    this.trialButton.setVisibility(View.GONE);
                    this.dismissAndOnboard();
                } else {
                    this.trialButton.setVisibility(View.VISIBLE);

                    List<j_2> localSubscription = refreshButtons.i;
                    try {
                        List<i_2> list = localSubscription.get(0).d.b;
                        String phasePrice = list.get(list.size() - 1).a;
                        // Here priceLabel holds the disclaimer and topLabel the price, the reverse
                        // of the variant 0 layout.
                        String string = this.priceLabel.getContext().getString(R.string.yearly_sub_new_ft_disclaimer_ic);
                        Logger2.debug("j", "refreshButtons bottom says [" + string + "]");
                        this.priceLabel.setText(string);

                        // With several phases, footerText is shown and topLabel gets the trial
                        // sentence. The method then returns, so the single-phase code below is
                        // skipped.
                        if (list.size() > 1) {
                            this.footerText.setVisibility(View.VISIBLE);

                            String free_trialPeriod = list.get(0).d;
                            Logger2.debug("j", "refreshButtons trial free period = " + free_trialPeriod);
                            // Trial length in days, 3 when the period is not given in days
                            int free_trialAmount = 3;
                            // Only a one-digit day period is read: "P7D" gives 7, while "P1W" or
                            // "P14D" keep the default of 3.
                            if (free_trialPeriod.length() > 2 && free_trialPeriod.charAt(2) == 'D' && Character.isDigit(free_trialPeriod.charAt(1))) {
                                free_trialAmount = Integer.parseInt(free_trialPeriod.substring(1, 2));
                            }

                            Logger2.debug("j", "refreshButtons top says [" + this.topLabel.getContext().getString(R.string.yearly_sub_new_ft_ic, free_trialAmount, phasePrice) + "]");
                            this.topLabel.setText(this.topLabel.getContext().getString(R.string.yearly_sub_new_ft_ic, free_trialAmount, phasePrice));
                            return;
                        }

                        Logger2.debug("j", "refreshButtons 1 phase");

                        // footerText is hidden when there is only one phase.
                        this.footerText.setVisibility(View.GONE);

                        String phasePrice2;
                        // Mirrors formatPrice but reads topLabel's context. A last period such as
                        // "P2W" matches no case and leaves the bare price.
                        if ("subs".equalsIgnoreCase(refreshButtons.d)) {
                            List<i_2> list2 = localSubscription.get(0).d.b;
                            i_2 lastPhase = list2.get(list2.size() - 1);
                            phasePrice2 = lastPhase.a;
                            switch (lastPhase.d) {
                                case "P1M":
                                    phasePrice2 = phasePrice2 + " " + topLabel.getContext().getString(R.string.monthly_period);
                                    break;
                                case "P1W":
                                    phasePrice2 = phasePrice2 + " " + topLabel.getContext().getString(R.string.weekly_period);
                                    break;
                                case "P1Y":
                                    phasePrice2 = phasePrice2 + " " + topLabel.getContext().getString(R.string.yearly_period);
                                    break;
                                case "P3M":
                                    phasePrice2 = phasePrice2 + " " + topLabel.getContext().getString(R.string.three_month_period);
                                    break;
                                case "P6M":
                                    phasePrice2 = phasePrice2 + " " + topLabel.getContext().getString(R.string.six_month_period);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            phasePrice2 = refreshButtons.a().a;
                        }

                        Logger2.debug("j", "price = " + phasePrice2);
                        this.topLabel.setText(phasePrice2);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Turns a count and a one-letter unit into text. D, W, M and Y pick the plural string when
     * time is above 1 and the singular otherwise; any other letter gives an empty unit. The count
     * is prefixed only when above 1, so formatPeriod(3, "D") gives "3 " plus the days string,
     * formatPeriod(1, "W") gives the week string, and -1 gives the bare singular unit.
     */
    public String formatPeriod(int time, String period) {
        String unidades = "";
        switch (period) {
            case "D":
                unidades = host.getString(time > 1 ? R.string.days : R.string.day);
                break;
            case "W":
                unidades = host.getString(time > 1 ? R.string.weeks : R.string.week);
                break;
            case "M":
                unidades = host.getString(time > 1 ? R.string.months : R.string.month);
                break;
            case "Y":
                unidades = host.getString(time > 1 ? R.string.years : R.string.year);
                break;
        }

        if (time != -1 && time > 1) {
            unidades = time + " " + unidades;
        }

        return unidades;
    }

    /**
     * Appends a period word for the five listed period strings and returns the bare a value for
     * any other. For example, "P1M" gives a, a space, then monthly_period. It reads priceLabel's
     * context, so bindFragment must have run, and a null period throws NullPointerException from
     * the string switch.
     */
    public String formatPrice(String period, i_2 phase) {
        switch (period) {
            case "P1W":
                return phase.a + " " + priceLabel.getContext().getString(R.string.weekly_period);
            case "P1M":
                return phase.a + " " + priceLabel.getContext().getString(R.string.monthly_period);
            case "P3M":
                return phase.a + " " + priceLabel.getContext().getString(R.string.three_month_period);
            case "P6M":
                return phase.a + " " + priceLabel.getContext().getString(R.string.six_month_period);
            case "P1Y":
                return phase.a + " " + priceLabel.getContext().getString(R.string.yearly_period);
            default:
                return phase.a;
        }
    }

    @Override
    public void onResized() {
        // The trial button gets index 0 and the subscribe button index 1. Variant 0 uses
        // SubscriptionClickListener and other variants PurchaseClickListener. Both buttons must
        // already be set by bindFragment.
        switch (variant) {
            case 0:
                trialButton.setOnClickListener(new SubscriptionClickListener(this, 0));
                subscribeButton.setOnClickListener(new SubscriptionClickListener(this, 1));
                return;
            default:
                trialButton.setOnClickListener(new PurchaseClickListener(this, 0));
                subscribeButton.setOnClickListener(new PurchaseClickListener(this, 1));
        }
    }

    public void dismissAndOnboard() {
        // Whenever isTaskDone reports false the call does nothing. Otherwise onEventStarted is
        // called before any other step.
        if (!dialogState.isTaskDone()) return;
        dialogState.onEventStarted();

        // When the host has a context, a missing or destroyed activity ends the method here and
        // skips the event, the retry and the dismiss. With no host or no context, those later
        // steps still run.
        if (host != null && host.getContext() != null) {
            if (host.getActivity() == null || host.getActivity().isDestroyed()) return;

            UpsellManager.getInstance().saveLastViewTime(host.getContext());

            // Setting skipFreeTrial and trimming the purchase id happen only on the host path. The
            // trim removes "_Free", so "abc_Free" becomes "abc".
            OnboardingManager.getInstance().skipFreeTrial = true;

            // Strip the free trial suffix from the last purchase id.
            if (SubscriptionManager.getInstance().getLastPurchaseId().contains("Free"))
                SubscriptionManager.lastPurchaseId = SubscriptionManager.getInstance().getLastPurchaseId().replace("_Free", "");
        }

        // Both exit paths track the same Welcome_Privacy_Free_Ads event and call retryConnection
        // before dismissing.
        Analytics.trackEvent("Welcome_Privacy_Free_Ads");
        SubscriptionManager.getInstance().retryConnection();

        // Dismiss dialog.
        if (host != null && host.getDialog() != null) host.getDialog().dismiss();
    }

    /**
     * Uses the same guard and exit steps as dismissAndOnboard but skips the host checks, the view
     * time, the onboarding flag and the purchase id change. It is the variant 0 path when no
     * product matches.
     */
    public void acceptFreeAds() {
        if (!dialogState.isTaskDone()) return;
        dialogState.onEventStarted();

        // Track that free ads were accepted.
        Analytics.trackEvent("Welcome_Privacy_Free_Ads");
        SubscriptionManager.getInstance().retryConnection();

        // Dismiss dialog.
        if (host != null && host.getDialog() != null) host.getDialog().dismiss();
    }

}
