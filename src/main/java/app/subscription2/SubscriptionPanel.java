/*
 * Drives the subscription choice panel. bindFragment caches the panel's views, attaches click
 * handlers, starts a background SKU fetch and observes the selected option. When SKUs arrive,
 * onSubscriptionsReceivedFromBillingManager fills four ProductDetails slots from remote config or
 * Analytics defaults, matches each slot to a billing SKU and offer token, and posts the
 * preselected slot to selectedOptionLiveData. startSubscriptionFlow reads that selection to
 * resolve a token and launch billing, or to refetch SKUs. onPurchaseFinished resets the primary
 * button to a try-again state that startSubscriptionFlow checks, and onSubscribed logs success
 * analytics.
 */
package app.subscription2;

import app.ads.MultiActionTask;
import app.ads.DispatchRunnable;
import app.action.Leg;
import app.purchase.SkuResponseListener;
import app.consent.LiveDataObserver;
import app.bundle.BackgroundExecutor;
import app.journey.LayoutListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SubscriptionPanel implements PaywallCallbacks, SessionCallback {
    public static final int DEFAULT_POSITION = 0;

    /**
     * Set in bindFragment and used by startSubscriptionFlow to open the purchase flow for the
     * selected SKU.
     */
    public BillingLauncher billingLauncher;

    public PaywallDialogFragment hostFragment;

    /**
     * Created for the fragment's view lifecycle in bindFragment. startSubscriptionFlow goes on
     * only when it reports isTaskDone, and then calls onEventStarted on it.
     */
    public LocationTaskHelper viewStateTracker;

    public ConstraintLayout rootLayout;

    public ProgressBar loadingBar;
    public Button primaryButton;
    public Button secondaryButton;

    public View leftOptionView;
    public View centreOptionView;
    public View rightOptionView;
    public View bottomOptionView;

    // User/UI state
    public final MutableLiveData<ProductDetails> selectedOptionLiveData = new MutableLiveData<>();

    /**
     * Four fixed slots for the left, centre, right and bottom option views. They are changed in
     * place on each SKU load, so any field that load does not overwrite keeps its earlier value.
     */
    public final ProductDetails leftOption = new ProductDetails();
    public final ProductDetails centreOption = new ProductDetails();
    public final ProductDetails rightOption = new ProductDetails();
    public final ProductDetails bottomOption = new ProductDetails();

    /**
     * Filled with the four slots only once SKUs arrive. Until then every entry is null, which is
     * why the analytics loops skip null entries.
     */
    public final ProductDetails[] options = new ProductDetails[4];

    /**
     * Set by showLayout. bindFragment reads it to decide the secondary button, and
     * startSubscriptionFlow reads it to choose the upgrade event name.
     */
    public boolean isWelcomeFlow = false;

    /**
     * Registered on rootLayout's view tree as a global layout listener in bindFragment.
     */
    public final LayoutListener layoutListener = new LayoutListener(this, 10);

    public SubscriptionPanel() {
    }

    /**
     * Needs the fragment's view to exist, since it uses getViewLifecycleOwner. It also starts the
     * SKU load whose result reaches onSubscriptionsReceivedFromBillingManager.
     */
    @Override
    public final void bindFragment(PaywallDialogFragment fragment, View v, BillingLauncher launcher) {
        hostFragment = fragment;
        viewStateTracker = new LocationTaskHelper(fragment.getViewLifecycleOwner());

        rootLayout = v.findViewById(R.id.sub_root);
        loadingBar = v.findViewById(R.id.sub_loading);

        primaryButton = v.findViewById(R.id.continue_button);
        secondaryButton = v.findViewById(R.id.secondary_button);
        leftOptionView = v.findViewById(R.id.option_1_button);
        centreOptionView = v.findViewById(R.id.option_2_button);
        rightOptionView = v.findViewById(R.id.option_3_button);
        bottomOptionView = v.findViewById(R.id.option_other_button);

        billingLauncher = launcher;

        // Each slot gets its animation and layout views here. Its option view is attached only
        // once SKUs arrive.
        leftOption.animationView = v.findViewById(R.id.option_1_anim);
        centreOption.animationView = v.findViewById(R.id.option_2_anim);
        rightOption.animationView = v.findViewById(R.id.option_3_anim);
        bottomOption.animationView = v.findViewById(R.id.option_other_anim);

        leftOption.optionLayout = v.findViewById(R.id.option_1_layout);
        centreOption.optionLayout = v.findViewById(R.id.option_2_layout);
        rightOption.optionLayout = v.findViewById(R.id.option_3_layout);
        bottomOption.optionLayout = v.findViewById(R.id.option_other_layout);

        // PlanClickListener codes tie each click source to this panel: the primary button is 0,
        // the secondary is 1, and the four option views are 2 to 5.
        primaryButton.setOnClickListener(new PlanClickListener(this, 0));
        // The condition comes down to hiding the secondary button unless upsell is enabled and
        // isWelcomeFlow is true. Because the flag is read here, showLayout has to set it before
        // this call for the button to stay visible.
        if ((!isWelcomeFlow && SubscriptionManager.isSubscriptionUpsellEnabled()) || !SubscriptionManager.isSubscriptionUpsellEnabled()) {
            secondaryButton.setVisibility(View.GONE);
        }
        secondaryButton.setOnClickListener(new PlanClickListener(this, 1));

        leftOptionView.setOnClickListener(new PlanClickListener(this, 2));
        centreOptionView.setOnClickListener(new PlanClickListener(this, 3));
        rightOptionView.setOnClickListener(new PlanClickListener(this, 4));
        bottomOptionView.setOnClickListener(new PlanClickListener(this, 5));

        // load the available subscriptions in the background
        SkuResponseListener skusCallback = new SkuResponseListener(this);
        Logger2.debug("y", "getSkus");
        // SkuResponseListener is built around this panel, and the fetch runs on BackgroundExecutor
        // rather than on the calling thread.
        BackgroundExecutor.execute(new DispatchRunnable(skusCallback, 24));

        // The fragment is the lifecycle owner, so changes to the selection reach the observer only
        // while the fragment is started or resumed.
        selectedOptionLiveData.observe(fragment, new LiveDataObserver(this, 8));

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // When hasAdsOnlyYearly is true, the three numbered option rows and the secondary button
        // are hidden, so only the other option row stays in view.
        if (SubscriptionManager.getInstance().hasAdsOnlyYearly()) {
            v.findViewById(R.id.option_3_row).setVisibility(View.GONE);
            v.findViewById(R.id.option_2_row).setVisibility(View.GONE);
            v.findViewById(R.id.option_1_row).setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
        }

    }

    /**
     * Only stores isWelcomeFlow, for bindFragment and startSubscriptionFlow to read later.
     */
    @Override
    public final void showLayout(FragmentActivity activity, ViewGroup container, boolean isWelcomeFlow) {

        this.isWelcomeFlow = isWelcomeFlow;

        LayoutInflater.from(activity);

    }

    /**
     * Resets the panel after a failed or aborted purchase: the loading bar hides, the primary
     * button comes back with try_again text, and a shake animation is posted 500 ms later.
     * startSubscriptionFlow compares against that text to pick its retry branches.
     */
    @Override
    public final void onPurchaseFinished(boolean logFailure, boolean onUserCancelled) {
        loadingBar.setVisibility(View.GONE);
        primaryButton.setVisibility(View.VISIBLE);
        // A failure while loading or posting the animation only prints a stack trace, and the
        // button text still changes below.
        try {
            Animation shakeAnimation = AnimationUtils.loadAnimation(primaryButton.getContext(), R.anim.shake_animation);
            primaryButton.postDelayed(new MultiActionTask(19, this, shakeAnimation), 500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        primaryButton.setText(R.string.try_again);

        // The empty-SKU path and onFailed pass false, so only callers that ask for it get the
        // Sub_PurchaseScreen_SubFail event.
        if (!logFailure) {
            return;
        }

        ProductDetails selectedDetails = selectedOptionLiveData.getValue();

        if (selectedDetails == null) {
            return;
        }

        // Matches the selection to a slot by productId and stops at the first hit, so one failure
        // event is logged even if two slots share a product id.
        for (ProductDetails product : options) {
            if (product == null) {
                continue;
            }

            if (selectedDetails.productId.equals(product.productId)) {
                Bundle params = new Bundle();
                params.putString("product", product.analyticProductId);
                params.putBoolean("cancelled", onUserCancelled);
                params.putString("product_id", product.productId);
                params.putString("base_plan_id", product.basePlanId);
                Analytics.logEvent(params, "Sub_PurchaseScreen_SubFail");
                break;
            }

        }

    }

    /**
     * Receives the billing SKUs. An empty list logs a warning and goes through
     * onPurchaseFinished(false, false), which leaves the primary button in the try-again state
     * with no slots filled.
     */
    @Override
    public final void onSubscriptionsReceivedFromBillingManager(ArrayList<v.k_2> skus) {

        if (skus.size() == 0) {
            Analytics.logSimpleEvent("WARNING_no_subscriptions_loaded");
            onPurchaseFinished(false, false);
            return;
        }

        Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager");

        Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager gotSkus " + skus.toString());

        {
            // resolve skus from remote config
            if (Analytics.isRemoteConfigValid()) {
                Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager valid remote config, setting up");

                // Each slot's option view is attached in any case. Its product fields are set only
                // when the remote leg exists and has an android_id; otherwise the slot keeps what
                // it held before. Missing optional keys fall back to false or null.
                Leg leftLeg = Analytics.getRemoteOption("left");
                leftOption.optionView = leftOptionView;
                leftOption.view = leftOptionView;

                if (leftLeg != null) {
                    if (leftLeg.json.has("android_id")) {
                        Logger2.debug("E", "left valid, init");
                        leftOption.selected = leftLeg.json.optBoolean("selected", false);
                        leftOption.productId = leftLeg.json.optString("android_id");
                        leftOption.basePlanId = leftLeg.json.optString("base_plan_id", null);
                        leftOption.offerId = leftLeg.json.optString("offer_id", null);
                        leftOption.showPopular = leftLeg.json.optBoolean("show_popular", false);
                        leftOption.showMonthlyBreakdown = leftLeg.json.optBoolean("show_monthly_breakdown", false);
                        // optString without a fallback gives an empty string when the key is
                        // absent. The SKU loop below treats that like null and replaces it with a
                        // plan period.
                        leftOption.analyticProductId = leftLeg.json.optString("analytic_product_id");
                    }
                }

                Logger2.debug("E", "remote left [" + leftOption.productId + "] [" + leftOption.analyticProductId + "]");

                Leg centreLeg = Analytics.getRemoteOption("centre");
                centreOption.optionView = centreOptionView;
                centreOption.view = centreOptionView;

                if (centreLeg != null) {
                    if (centreLeg.json.has("android_id")) {
                        Logger2.debug("E", "centre valid, init");
                        centreOption.selected = centreLeg.json.optBoolean("selected", false);
                        centreOption.productId = centreLeg.json.optString("android_id");
                        centreOption.basePlanId = centreLeg.json.optString("base_plan_id", null);
                        centreOption.offerId = centreLeg.json.optString("offer_id", null);
                        centreOption.showPopular = centreLeg.json.optBoolean("show_popular", false);
                        centreOption.showMonthlyBreakdown = centreLeg.json.optBoolean("show_monthly_breakdown", false);
                        centreOption.analyticProductId = centreLeg.json.optString("analytic_product_id");
                    }
                }

                Logger2.debug("E", "remote centre [" + centreOption.productId + "] [" + centreOption.analyticProductId + "]");

                Leg rightLeg = Analytics.getRemoteOption("right");
                rightOption.optionView = rightOptionView;
                rightOption.view = rightOptionView;

                if (rightLeg != null) {
                    if (rightLeg.json.has("android_id")) {
                        Logger2.debug("E", "right valid, init");
                        rightOption.selected = rightLeg.json.optBoolean("selected", false);
                        rightOption.productId = rightLeg.json.optString("android_id");
                        rightOption.basePlanId = rightLeg.json.optString("base_plan_id", null);
                        rightOption.offerId = rightLeg.json.optString("offer_id", null);
                        rightOption.showPopular = rightLeg.json.optBoolean("show_popular", false);
                        rightOption.showMonthlyBreakdown = rightLeg.json.optBoolean("show_monthly_breakdown", false);
                        rightOption.analyticProductId = rightLeg.json.optString("analytic_product_id");
                    }
                }

                Logger2.debug("E", "remote right [" + rightOption.productId + "] [" + rightOption.analyticProductId + "]");

                Leg bottomLeg = Analytics.getRemoteOption("bottom");
                bottomOption.optionView = bottomOptionView;
                bottomOption.view = bottomOptionView;

                if (bottomLeg != null) {
                    if (bottomLeg.json.has("android_id")) {
                        Logger2.debug("E", "bottom valid, init");
                        bottomOption.selected = bottomLeg.json.optBoolean("selected", false);
                        bottomOption.productId = bottomLeg.json.optString("android_id");
                        bottomOption.basePlanId = bottomLeg.json.optString("base_plan_id", null);
                        bottomOption.offerId = bottomLeg.json.optString("offer_id", null);
                        bottomOption.showPopular = bottomLeg.json.optBoolean("show_popular", false);
                        bottomOption.showMonthlyBreakdown = bottomLeg.json.optBoolean("show_monthly_breakdown", false);
                        bottomOption.analyticProductId = bottomLeg.json.optString("analytic_product_id");
                    }
                }

                Logger2.debug("E", "remote bottom [" + bottomOption.productId + "] [" + bottomOption.analyticProductId + "]");

            } else {
                Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager invalid remote config, setting up defaults");

                // The defaults are read at indices 0 to 3, so Analytics.defaultSkus needs at least
                // four entries; otherwise ArrayList.get throws IndexOutOfBoundsException.
                ArrayList<SubscriptionItem> defaults = new ArrayList<>(Arrays.asList(Analytics.defaultSkus));

                Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager defaults are [" + defaults + "]");

                leftOption.optionView = leftOptionView;
                leftOption.view = leftOptionView;
                leftOption.selected = false;
                leftOption.productId = defaults.get(0).productId;
                leftOption.basePlanId = defaults.get(0).basePlanId;
                leftOption.offerId = defaults.get(0).offerId;
                leftOption.showPopular = false;
                leftOption.showMonthlyBreakdown = false;

                Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager default left [" + leftOption.productId + "][" + leftOption.basePlanId + "][" + leftOption.offerId + "] [" + leftOption.analyticProductId + "]");

                centreOption.optionView = centreOptionView;
                centreOption.view = centreOptionView;
                // In the defaults, centre is the preselected option, and centre and bottom both
                // get the popular flag and monthly breakdown. analyticProductId is not set here,
                // so the SKU loop derives it unless an earlier load left one.
                centreOption.selected = true;
                centreOption.productId = defaults.get(1).productId;
                centreOption.basePlanId = defaults.get(1).basePlanId;
                centreOption.offerId = defaults.get(1).offerId;
                centreOption.showPopular = true;
                centreOption.showMonthlyBreakdown = true;

                Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager default centre [" + centreOption.productId + "][" + centreOption.basePlanId + "][" + centreOption.offerId + "] [" + centreOption.analyticProductId + "]");

                rightOption.optionView = rightOptionView;
                rightOption.view = rightOptionView;
                rightOption.selected = false;
                rightOption.productId = defaults.get(2).productId;
                rightOption.basePlanId = defaults.get(2).basePlanId;
                rightOption.offerId = defaults.get(2).offerId;
                rightOption.showPopular = false;
                rightOption.showMonthlyBreakdown = false;

                Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager default right [" + rightOption.productId + "][" + rightOption.basePlanId + "][" + rightOption.offerId + "] [" + rightOption.analyticProductId + "]");

                bottomOption.optionView = bottomOptionView;
                bottomOption.view = bottomOptionView;
                bottomOption.selected = false;
                bottomOption.productId = defaults.get(3).productId;
                bottomOption.basePlanId = defaults.get(3).basePlanId;
                bottomOption.offerId = defaults.get(3).offerId;
                bottomOption.showPopular = true;
                bottomOption.showMonthlyBreakdown = true;

                Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager default bottom [" + bottomOption.productId + "][" + bottomOption.basePlanId + "][" + bottomOption.offerId + "] [" + bottomOption.analyticProductId + "]");

            }

            // The array is filled only here, so the analytics loops elsewhere see only nulls until
            // the first non-empty SKU list arrives.
            options[0] = leftOption;
            options[1] = centreOption;
            options[2] = rightOption;
            options[3] = bottomOption;

            ProductDetails recommendedOption = null;
            for (ProductDetails product : options) {
                // Each slot's productId is looked up in the received list, and the match is stored
                // in both sku and skuDetails.
                v.k_2 sku = Analytics.findSku(product.productId, skus);
                Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager sku match " + sku.c);
                product.sku = sku;
                product.skuDetails = sku;

                // For subscription SKUs, the token comes from the first offer that
                // Analytics.getOffers returns for the slot's base plan and offer id. Other SKU
                // types keep whatever offerToken the slot already had.
                if ("subs".equalsIgnoreCase(sku.d)) {
                    v.j_2 offer = Analytics.getOffers(sku, product.basePlanId, product.offerId).get(0);

                    product.offerToken = offer.c;
                }

                // For example, a default slot with no analytic id gets the plan period string from
                // SubscriptionManager, and that same string becomes planName below.
                if (product.analyticProductId == null || product.analyticProductId.isEmpty()) {
                    Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager we don't have an analytic suffix for this sku, so add one");
                    product.analyticProductId = SubscriptionManager.getInstance().getPlanPeriod(sku, product.basePlanId, product.offerId);
                    Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager new analytic for [" + sku.c + "] is [" + product.analyticProductId + "]");
                } else {
                    Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager analytic for [" + sku.c + "] is [" + product.analyticProductId + "]");
                }

                product.planName = product.analyticProductId;

                // If several slots are flagged selected, the last one in left, centre, right,
                // bottom order wins. If none is, null is posted and no option starts selected.
                if (product.selected) {
                    Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager sku selected " + product.productId);
                    recommendedOption = product;
                }
            }

            Logger2.debug("E", "onSubscriptionsReceivedFromBillingManager postValue");
            // postValue hands the value to the main thread. This works when the SKU callback runs
            // on a background thread, and the observer receives the value asynchronously.
            selectedOptionLiveData.postValue(recommendedOption);
        }

    }

    /**
     * Passes the session list on unchanged, so both entry points share the same slot setup.
     */
    @Override
    public final void onSessionsLoaded(ArrayList skus) {
        onSubscriptionsReceivedFromBillingManager(skus);
    }

    @Override
    public final void onResized() {
        Logger2.debug("E", "onLayoutResized");
    }

    /**
     * Logs Sub_PurchaseScreen_SubSuccess for the selected option, matching on the selected SKU's
     * id; with no selection nothing is logged. The loop has no break, so every slot with that
     * product id logs its own event.
     */
    @Override
    public final void onSubscribed() {

        ProductDetails selectedDetails = selectedOptionLiveData.getValue();

        if (selectedDetails == null) {
            return;
        }

        for (ProductDetails product : options) {
            if (product == null) {
                continue;
            }

            if (selectedDetails.sku.c.equals(product.productId)) {
                Bundle params = new Bundle();
                // source is added only for a non-empty last purchase id. Any pending bundle is
                // merged in before the product keys, so those keys override entries of the same
                // name from it.
                if (!SubscriptionManager.getInstance().getLastPurchaseId().equals("")) {
                    params.putString("source", SubscriptionManager.getInstance().getLastPurchaseId());
                }
                if (SubscriptionManager.pendingBundle != null) {
                    params.putAll(SubscriptionManager.pendingBundle);
                }
                List<v.j_2> offers = product.sku.i;
                if (offers != null && offers.get(0).d.b.size() > 1) {
                    // intro pricing phase > 1 so one main pricing phase plus intro
                    params.putBoolean("subscriptionHasIntroductoryOffer", true);
                }
                params.putString("product", product.analyticProductId);
                params.putString("product_id", product.productId);
                params.putString("base_plan_id", product.basePlanId);
                Analytics.logEvent(params, "Sub_PurchaseScreen_SubSuccess");
            }

        }

    }

    /**
     * A failed load or purchase resets the button without logging a failure event.
     */
    @Override
    public final void onFailed() {
        onPurchaseFinished(false, false);
    }

    /**
     * True once any slot has been matched to a billing SKU. startSubscriptionFlow refetches SKUs
     * while this is false.
     */
    public final boolean hasSkus() {
        return leftOption.sku != null ||
                centreOption.sku != null ||
                rightOption.sku != null ||
                bottomOption.sku != null;
    }

    /**
     * Handles the subscribe action. The click is reported to Analytics before any check. The flow
     * then returns early unless the tracker reports isTaskDone, a host and a selection with a SKU
     * exist, and a subscription SKU has an offer token.
     */
    public final void startSubscriptionFlow(View view) {

        Analytics.onSubscribeClicked(view.getContext());

        if (!viewStateTracker.isTaskDone()) {
            return;
        }

        // onEventStarted is called before the later checks, so the tracker is marked even when one
        // of them returns early.
        viewStateTracker.onEventStarted();

        if (hostFragment == null) {
            return;
        }

        ProductDetails mySelectedSku = selectedOptionLiveData.getValue();

        if (mySelectedSku == null) {
            return;
        }

        v.k_2 selectedSku = mySelectedSku.sku;

        if (selectedSku == null) {
            // gone wrong
            return;
        }

        String basePlanId = mySelectedSku.basePlanId;
        String offerId = mySelectedSku.offerId;
        String token = mySelectedSku.offerToken;

        // With firebase offers on and more than one offer, the last offer with a non-null b
        // replaces both offerId and token. For example, with offers [base, intro] where only intro
        // has b, intro's id and token are used.
        if (Analytics.firebaseOffersEnabled) {
            if (selectedSku.i != null && selectedSku.i.size() > 1) {
                for (v.j_2 offer : mySelectedSku.sku.i) {
                    if (offer.b != null) {
                        offerId = offer.b;
                        token = offer.c;
                    }
                }
            }
        }

        String skuType = selectedSku.d;

        // As a fallback, when a subscription has no token yet and an offerId is set, the first
        // offer from Analytics.getOffers supplies the token. Without an offerId the token stays
        // null, and the check below ends the flow.
        if (token == null && "subs".equalsIgnoreCase(skuType)) {
            List<v.j_2> offers = Analytics.getOffers(selectedSku, basePlanId, offerId);

            if (offerId != null) {

                v.j_2 offer = offers.get(0);

                if (offer != null) {
                    token = offer.c;
                }

            }

        }

        String sku = selectedSku.c;

        // Non-subscription SKU types may go on with a null token; only subscriptions need one.
        if (token == null && "subs".equalsIgnoreCase(skuType)) {
            Logger2.error("E", "startSubscriptionFlow NO TOKEN [" + sku + "] basePlan[" + basePlanId + "] offer[" + offerId + "] token[" + token + "]");
            return;
        }

        // onPurchaseFinished sets the try_again text. In that state with no matched SKUs, the
        // panel shows the loading bar and refetches instead of purchasing.
        if (primaryButton.getText().equals(view.getContext().getString(R.string.try_again)) && !hasSkus()) {

            loadingBar.setVisibility(View.VISIBLE);

            SkuResponseListener skusCallback = new SkuResponseListener(this);
            Logger2.debug("y", "getSkus");
            BackgroundExecutor.execute(new DispatchRunnable(skusCallback, 24));

        } else if (primaryButton.getText().equals(view.getContext().getString(R.string.try_again))) {

            // A retry after a failure logs only the try-again event, not the upgrade event, before
            // hiding the button and launching billing.
            Analytics.logSimpleEvent("Sub_PurchaseScreen_TryAgainButton");
            primaryButton.setVisibility(View.GONE);

            Logger2.debug("E", "startSubscriptionFlow [" + sku +
                    "] basePlan[" + basePlanId + "] offer[" + offerId + "] token[" + token + "]");

            billingLauncher.launchBillingFlow(hostFragment.getActivity(), selectedSku, token);

        } else {

            if (!hasSkus()) {

                loadingBar.setVisibility(View.VISIBLE);

                SkuResponseListener skusCallback = new SkuResponseListener(this);
                Logger2.debug("y", "getSkus");
                BackgroundExecutor.execute(new DispatchRunnable(skusCallback, 24));

            } else {

                // Logs the upgrade event for each slot whose productId equals the selected SKU id.
                // The welcome-flow event name is used when isWelcomeFlow is set.
                Bundle params = new Bundle();
                for (ProductDetails product : options) {
                    if (product == null) {
                        continue;
                    }

                    if (sku.equals(product.productId)) {
                        params.putString("product", product.analyticProductId);
                        params.putString("product_id", product.productId);
                        params.putString("base_plan_id", product.basePlanId);

                        if (isWelcomeFlow) {
                            Analytics.logEvent(params, "Welcome_Privacy_Subscribe_Upgrade");
                        } else {
                            Analytics.logEvent(params, "Sub_PurchaseScreen_Upgrade");
                        }

                    }

                }

                // The primary button stays hidden while billing runs; onPurchaseFinished shows it
                // again on failure.
                primaryButton.setVisibility(View.GONE);

                Logger2.debug("E", "startSubscriptionFlow [" + sku +
                        "] basePlan[" + basePlanId + "] offerId[" + offerId + "] token[" + token + "]");

                billingLauncher.launchBillingFlow(hostFragment.getActivity(), selectedSku, token);
            }

        }

    }

}
