/*
 * Drives a three-card subscription paywall. setTrialEligible records whether this is the welcome
 * flow and inflates the paywall layout; bindView then finds the views, attaches a
 * ProductClickListener to each button and card, observes selectedProduct and requests product
 * details once remote config is ready. onSessionsLoaded fills the left, center and right
 * ProductGroup slots from remote config variations or built-in defaults, matches each to the
 * billing list and posts the preselected slot. startSubscriptionFlow launches billing for the
 * selected slot through the BillingLauncher or requests products again, while onPurchaseSuccess
 * and onPurchaseFailed log the outcome and reset the action button.
 */
package app.subscription2;

import app.ads.DispatchRunnable;
import app.ads.MultiActionTask;
import app.consent.LiveDataObserver;
import app.journey.LayoutListener;

import app.config.RemoteConfig;

import app.experiments.Variation;

import billing.ProductDetails;
import billing.SubscriptionOffer;

import app.purchase.SkuResponseListener;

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

import com.airbnb.lottie.LottieAnimationView;

import com.melvovio.isubway.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class SubscriptionFragmentController implements PaywallView, SessionCallback {
    public Button actionButton;
    public View centerCard;
    /**
     * The three slots are created once and reused; onSessionsLoaded overwrites their fields in
     * place, so click listeners and the products array keep pointing at the same objects.
     */
    public final ProductGroup centerProduct;
    public BillingLauncher billingLauncher;
    public View leftCard;
    public final ProductGroup leftProduct;
    public ConstraintLayout layoutRoot;
    public final LayoutListener layoutListener;
    public SubscriptionDialogFragment fragment;
    /**
     * Holds the picked ProductGroup or null; every value set in this document is one of the three
     * slot instances, which lets ProductClickListener compare it with a slot.
     */
    public final MutableLiveData selectedProduct;
    public ProgressBar progressBar;
    public View rightCard;
    public final ProductGroup rightProduct;
    public Button restoreButton;
    /**
     * Entries stay null until onSessionsLoaded fills them as left, center, right, which is why the
     * loops here skip null entries.
     */
    public final ProductGroup[] products;
    /**
     * Set only by setTrialEligible; bindView reads it for restore button visibility, so that call
     * must come first, and click events use it to choose their name prefix.
     */
    public boolean welcomeFlow;
    /**
     * Created in bindView; startSubscriptionFlow goes on only when isTaskDone is true and then
     * calls onEventStarted.
     */
    public LocationTaskHelper viewGuard;

    public SubscriptionFragmentController() {
        this.selectedProduct = new MutableLiveData();
        this.leftProduct = new ProductGroup();
        this.centerProduct = new ProductGroup();
        this.rightProduct = new ProductGroup();
        this.products = new ProductGroup[3];
        this.welcomeFlow = false;
        this.layoutListener = new LayoutListener(this, 11);
    }

    @Override
    public void handleFailed() {
        // Resets the action button to its retry state without logging a failure event.
        onPurchaseFailed(false, false);
    }

    @Override
    public void setTrialEligible(FragmentActivity fragmentActivity, ViewGroup viewGroup, boolean welcomeFlow) {
        this.welcomeFlow = welcomeFlow;
        // The view is inflated with a null root, so its own XML layout params are dropped and
        // addView gives it the container's default params.
        viewGroup.addView(LayoutInflater.from(fragmentActivity).inflate(R.layout.view_subscriptions_paywall2, null));
    }

    @Override
    public void onPurchaseSuccess() {
        // Nothing is logged when no product is selected; the match reads the selected slot's
        // skuDetails, so that slot must already have product details.
        if (selectedProduct.getValue() != null) {
            // Every slot with a matching product id logs its own success event.
            for (ProductGroup productGroup : products) {
                if (productGroup != null && ((ProductGroup) selectedProduct.getValue()).skuDetails.productId.equals(productGroup.productId)) {
                    Bundle bundle = new Bundle();
                    if (!SubscriptionManager.getInstance().getLastPurchaseId().equals("")) {
                        bundle.putString("source", SubscriptionManager.getInstance().getLastPurchaseId());
                    }
                    // pendingBundle is merged before the product keys, so any product, product_id
                    // or base_plan_id values in it are overwritten by the slot's.
                    if (SubscriptionManager.getInstance().pendingBundle != null) {
                        bundle.putAll(SubscriptionManager.getInstance().pendingBundle);
                    }
                    bundle.putString("product", productGroup.analyticProductId);
                    bundle.putString("product_id", productGroup.productId);
                    bundle.putString("base_plan_id", productGroup.basePlanId);
                    Analytics.logEventWithBundle(bundle, "Sub_PurchaseScreen_SubSuccess");
                }
            }
        }
    }

    @Override
    public void onPurchaseFailed(boolean logFailure, boolean cancelled) {
        // Puts the screen into a retryable state: spinner hidden, action button shown and labelled
        // try_again_button, the label startSubscriptionFlow compares against to pick its retry
        // branches.
        this.progressBar.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.VISIBLE);
        // The blink animation is posted to start 500 ms later; a failure to load it is only
        // printed, so the button still gets its retry label.
        try {
            Animation animation = AnimationUtils.loadAnimation(this.actionButton.getContext(), R.anim.dot_blink_animation);
            this.actionButton.postDelayed(new MultiActionTask(21, this, animation), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.actionButton.setText(R.string.try_again_button);
        // With logFailure false only the UI is reset, as in handleFailed and the empty-list case
        // of onSessionsLoaded.
        if (!logFailure) {
            return;
        }
        if (this.selectedProduct.getValue() != null) {
            ProductGroup[] productArr = this.products;
            int length = productArr.length;
            int i = 0;
            // Unlike onPurchaseSuccess this matches on the selected slot's own productId and stops
            // at the first match, so at most one SubFail event is logged, carrying the cancelled
            // flag.
            while (true) {
                if (i < length) {
                    ProductGroup productGroup = productArr[i];
                    if (productGroup != null && ((ProductGroup) this.selectedProduct.getValue()).productId.equals(productGroup.productId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("product", productGroup.analyticProductId);
                        bundle.putBoolean("cancelled", cancelled);
                        bundle.putString("product_id", productGroup.productId);
                        bundle.putString("base_plan_id", productGroup.basePlanId);
                        Analytics.logEventWithBundle(bundle, "Sub_PurchaseScreen_SubFail");
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public void onFailed() {
        // Same reset as handleFailed, without logging.
        handleFailed();
    }

    @Override
    public void bindClickListeners() {
        // Only logs through onLayoutResized; the click listeners are set in bindView.
        onLayoutResized();
    }

    @Override
    public void onLayoutResized() {
        Logger2.log("U", "onLayoutResized");
    }

    @Override
    public void onSessionsLoaded(ArrayList array) {
        // An empty billing list logs a warning and leaves the button labelled try again, so a
        // later tap requests products again while hasLoadedSkus is false.
        if (array.size() == 0) {
            Analytics.logEvent("WARNING_no_subscriptions_loaded");
            onPurchaseFailed(false, false);
            return;
        }
        Logger2.log("U", "onSubscriptionsReceivedFromBillingManager");
        Logger2.log("U", "onSubscriptionsReceivedFromBillingManager gotSkus " + array.toString());
        // Without valid remote config the slots come from Analytics.defaultSkus, which must hold
        // at least three SubscriptionItem entries; the center card is preselected and marked
        // popular, and no analytic id is set here, so the loop below may derive one.
        if (!Analytics.isRemoteConfigValid()) {
            Logger2.log("U", "onSubscriptionsReceivedFromBillingManager invalid remote config, setting up defaults");
            ArrayList defaults = new ArrayList(Arrays.asList(Analytics.defaultSkus));
            Logger2.log("U", "onSubscriptionsReceivedFromBillingManager defaults are [" + defaults + "]");
            this.leftProduct.card = this.leftCard;
            this.leftProduct.view = this.leftCard;
            this.leftProduct.selected = false;
            this.leftProduct.productId = ((SubscriptionItem) defaults.get(0)).productId;
            this.leftProduct.basePlanId = ((SubscriptionItem) defaults.get(0)).basePlanId;
            this.leftProduct.offerId = ((SubscriptionItem) defaults.get(0)).offerId;
            this.leftProduct.showPopular = false;
            this.leftProduct.showMonthlyBreakdown = false;
            Logger2.log("U", "onSubscriptionsReceivedFromBillingManager default left [" + this.leftProduct.productId + "][" + this.leftProduct.basePlanId + "][" + this.leftProduct.offerId + "] [" + this.leftProduct.analyticProductId + "]");
            this.centerProduct.card = this.centerCard;
            this.centerProduct.view = this.centerCard;
            this.centerProduct.selected = true;
            this.centerProduct.productId = ((SubscriptionItem) defaults.get(1)).productId;
            this.centerProduct.basePlanId = ((SubscriptionItem) defaults.get(1)).basePlanId;
            this.centerProduct.offerId = ((SubscriptionItem) defaults.get(1)).offerId;
            this.centerProduct.showPopular = true;
            this.centerProduct.showMonthlyBreakdown = true;
            Logger2.log("U", "onSubscriptionsReceivedFromBillingManager default center [" + this.centerProduct.productId + "][" + this.centerProduct.basePlanId + "][" + this.centerProduct.offerId + "] [" + this.centerProduct.analyticProductId + "]");
            this.rightProduct.card = this.rightCard;
            this.rightProduct.view = this.rightCard;
            this.rightProduct.selected = false;
            this.rightProduct.productId = ((SubscriptionItem) defaults.get(2)).productId;
            this.rightProduct.basePlanId = ((SubscriptionItem) defaults.get(2)).basePlanId;
            this.rightProduct.offerId = ((SubscriptionItem) defaults.get(2)).offerId;
            this.rightProduct.showPopular = false;
            this.rightProduct.showMonthlyBreakdown = false;
            Logger2.log("U", "onSubscriptionsReceivedFromBillingManager default right [" + this.rightProduct.productId + "][" + this.rightProduct.basePlanId + "][" + this.rightProduct.offerId + "] [" + this.rightProduct.analyticProductId + "]");
        } else {
            Logger2.log("U", "onSubscriptionsReceivedFromBillingManager valid remote config, setting up");
            // Each slot reads its variation only when the variation exists and has an Android id;
            // otherwise the slot keeps whatever fields it already had. base_plan_id and offer_id
            // default to null when absent.
            Variation leftVariation = Analytics.getVariation("left");
            this.leftProduct.card = this.leftCard;
            this.leftProduct.view = this.leftCard;
            if (leftVariation != null && leftVariation.hasAndroidId()) {
                Logger2.log("U", "left valid, init");
                this.leftProduct.selected = leftVariation.json.optBoolean("selected", false);
                this.leftProduct.productId = leftVariation.json.optString("android_id");
                this.leftProduct.basePlanId = leftVariation.json.optString("base_plan_id", null);
                this.leftProduct.offerId = leftVariation.json.optString("offer_id", null);
                this.leftProduct.showPopular = leftVariation.json.optBoolean("show_popular", false);
                this.leftProduct.showMonthlyBreakdown = leftVariation.json.optBoolean("show_monthly_breakdown", false);
                this.leftProduct.analyticProductId = leftVariation.json.optString("analytic_product_id");
            }
            Logger2.log("U", "remote left [" + this.leftProduct.productId + "] [" + this.leftProduct.analyticProductId + "]");
            Variation centerVariation = Analytics.getVariation("center");
            this.centerProduct.card = this.centerCard;
            this.centerProduct.view = this.centerCard;
            if (centerVariation != null && centerVariation.hasAndroidId()) {
                Logger2.log("U", "center valid, init");
                this.centerProduct.selected = centerVariation.json.optBoolean("selected", false);
                this.centerProduct.productId = centerVariation.json.optString("android_id");
                this.centerProduct.basePlanId = centerVariation.json.optString("base_plan_id", null);
                this.centerProduct.offerId = centerVariation.json.optString("offer_id", null);
                this.centerProduct.showPopular = centerVariation.json.optBoolean("show_popular", false);
                this.centerProduct.showMonthlyBreakdown = centerVariation.json.optBoolean("show_monthly_breakdown", false);
                this.centerProduct.analyticProductId = centerVariation.json.optString("analytic_product_id");
            }
            Logger2.log("U", "remote center [" + this.centerProduct.productId + "] [" + this.centerProduct.analyticProductId + "]");
            Variation rightVariation = Analytics.getVariation("right");
            this.rightProduct.card = this.rightCard;
            this.rightProduct.view = this.rightCard;
            if (rightVariation != null && rightVariation.hasAndroidId()) {
                Logger2.log("U", "right valid, init");
                this.rightProduct.selected = rightVariation.json.optBoolean("selected", false);
                this.rightProduct.productId = rightVariation.json.optString("android_id");
                this.rightProduct.basePlanId = rightVariation.json.optString("base_plan_id", null);
                this.rightProduct.offerId = rightVariation.json.optString("offer_id", null);
                this.rightProduct.showPopular = rightVariation.json.optBoolean("show_popular", false);
                this.rightProduct.showMonthlyBreakdown = rightVariation.json.optBoolean("show_monthly_breakdown", false);
                this.rightProduct.analyticProductId = rightVariation.json.optString("analytic_product_id");
            }
            Logger2.log("U", "remote right [" + this.rightProduct.productId + "] [" + this.rightProduct.analyticProductId + "]");
        }
        // Slot order in products is left, center, right; the selection rule and the later loops
        // depend on it.
        this.products[0] = this.leftProduct;
        this.products[1] = this.centerProduct;
        this.products[2] = this.rightProduct;
        ProductGroup selected = null;
        // Each slot is matched by product id against the billing list; the loop reads fields of
        // the match, so every slot's id must be present in the list.
        for (ProductGroup product : this.products) {
            ProductDetails productDetails = Analytics.findProductDetails(product.productId, array);
            Logger2.log("U", "onSubscriptionsReceivedFromBillingManager sku match " + productDetails.productId);
            product.skuDetails = productDetails;
            // Subscriptions get the token of the first offer for the slot's base plan and offer;
            // other product types keep their earlier purchaseToken, which startSubscriptionFlow
            // may pass on as null.
            if ("subs".equalsIgnoreCase(productDetails.type)) {
                product.purchaseToken = ((SubscriptionOffer) Analytics.getOffers(productDetails, product.basePlanId, product.offerId).get(0)).offerToken;
            }
            // A missing or empty analytic id is replaced by the plan period from
            // SubscriptionManager, so default slots still get a suffix for event names.
            if (product.analyticProductId == null || product.analyticProductId.length() == 0) {
                Logger2.log("U", "onSubscriptionsReceivedFromBillingManager we don't have an analytic suffix for this sku, so add one");
                product.analyticProductId = SubscriptionManager.getInstance().getPlanPeriod(productDetails, product.basePlanId, product.offerId);
                Logger2.log("U", "onSubscriptionsReceivedFromBillingManager new analytic for [" + productDetails.productId + "] is [" + product.analyticProductId + "]");
            } else {
                Logger2.log("U", "onSubscriptionsReceivedFromBillingManager analytic for [" + productDetails.productId + "] is [" + product.analyticProductId + "]");
            }
            // The last slot flagged selected wins, e.g. left and center both flagged leaves
            // center; with none flagged, null is posted and no card starts selected.
            if (product.selected) {
                Logger2.log("U", "onSubscriptionsReceivedFromBillingManager sku selected " + product.productId);
                selected = product;
            }
        }
        Logger2.log("U", "onSubscriptionsReceivedFromBillingManager postValue");
        // postValue may be called from any thread and reaches observers later on the main thread,
        // so getValue right after this can still return the old value.
        this.selectedProduct.postValue(selected);
    }

    @Override
    public void bindView(SubscriptionDialogFragment subscriptionDialogFragment, View view, BillingLauncher billingLauncher) {
        this.fragment = subscriptionDialogFragment;
        // getViewLifecycleOwner requires the fragment's view to exist, so bindView must run after
        // the view has been created.
        this.viewGuard = new LocationTaskHelper(this.fragment.getViewLifecycleOwner());
        this.layoutRoot = view.findViewById(R.id.layout_root);
        this.progressBar = view.findViewById(R.id.progressSubscriptionLoading);
        this.actionButton = view.findViewById(R.id.action_btn);
        this.restoreButton = view.findViewById(R.id.restore_btn);
        this.leftCard = view.findViewById(R.id.left_card_view);
        this.centerCard = view.findViewById(R.id.center_card_view);
        this.rightCard = view.findViewById(R.id.right_card_view);
        this.billingLauncher = billingLauncher;
        LottieAnimationView leftAnimation = view.findViewById(R.id.left_animation_view);
        this.leftProduct.animationView = leftAnimation;
        LottieAnimationView centerAnimation = view.findViewById(R.id.center_animation_view);
        this.centerProduct.animationView = centerAnimation;
        LottieAnimationView rightAnimation = view.findViewById(R.id.right_animation_view);
        this.rightProduct.animationView = rightAnimation;
        this.actionButton.setOnClickListener(new ProductClickListener(this, 0));
        // The restore button stays visible only in the welcome flow with subscription upsell
        // enabled: welcomeFlow false hides it, and so does upsell disabled in either flow.
        if ((!this.welcomeFlow && SubscriptionManager.isSubscriptionUpsellEnabled()) || !SubscriptionManager.isSubscriptionUpsellEnabled()) {
            this.restoreButton.setVisibility(View.GONE);
        }
        this.restoreButton.setOnClickListener(new ProductClickListener(this, 1));
        // Codes 2, 3 and 4 select the left, center and right card branches in
        // ProductClickListener.
        this.leftCard.setOnClickListener(new ProductClickListener(this, 2));
        this.centerCard.setOnClickListener(new ProductClickListener(this, 3));
        this.rightCard.setOnClickListener(new ProductClickListener(this, 4));
        SkuResponseListener skuResponseListener = new SkuResponseListener(this);
        Logger2.log("y", "getSkus");

        // The request waits for remote config, whose validity onSessionsLoaded checks to choose
        // variations or defaults.
        RemoteConfig.getInstance().whenReady(new DispatchRunnable(skuResponseListener, 24));

        // The observer is tied to the fragment's own lifecycle, not its view lifecycle.
        this.selectedProduct.observe(subscriptionDialogFragment, new LiveDataObserver(this, 9));
        this.layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    public boolean hasLoadedSkus() {
        // True once any slot has product details; onSessionsLoaded sets all three in one pass, so
        // this is false before the first non-empty load.
        return (this.leftProduct.skuDetails == null && this.centerProduct.skuDetails == null && this.rightProduct.skuDetails == null) ? false : true;
    }

    public void startSubscriptionFlow(View view) {
        // The selection event is logged before the guard check, so it is recorded even when the
        // tap is ignored.
        Analytics.logSelection(view.getContext());

        // Taps are ignored until the guard reports its task done; after that a new event is marked
        // started on it.
        if (!this.viewGuard.isTaskDone()) {
            return;
        }
        this.viewGuard.onEventStarted();
        SubscriptionDialogFragment subscriptionDialogFragment = this.fragment;
        if (subscriptionDialogFragment != null) {

            ProductGroup productGroup = (ProductGroup) this.selectedProduct.getValue();
            if (productGroup != null) {
                ProductDetails productDetails = productGroup.skuDetails;
                if (productDetails != null) {
                    String basePlanId = productGroup.basePlanId;
                    String offerId = productGroup.offerId;
                    String token = productGroup.purchaseToken;
                    String productType = productDetails.type;
                    // A subscription without a token from onSessionsLoaded takes one from the
                    // first matching offer; one-time products go on with a null token.
                    if (token == null && "subs".equalsIgnoreCase(productType)) {
                        SubscriptionOffer subscriptionOffer = (SubscriptionOffer) Analytics.getOffers(productDetails, basePlanId, offerId).get(0);
                        if (subscriptionOffer != null) {
                            token = subscriptionOffer.offerToken;
                        }
                    }
                    String productId = productDetails.productId;
                    // Branches in priority order: a subscription still without a token only logs
                    // an error; a try-again label with nothing loaded requests products; a
                    // try-again label with products loaded logs TryAgainButton and launches; no
                    // products loaded requests them; otherwise an Upgrade event is logged and the
                    // purchase launches.
                    if (token == null && "subs".equalsIgnoreCase(productType)) {
                        Logger2.logError("U", "startSubscriptionFlow NO TOKEN [" + productId + "] basePlan[" + basePlanId + "] offer[" + offerId + "] token[" + token + "]");
                    } else if (this.actionButton.getText().equals(view.getContext().getString(R.string.try_again_button)) && !hasLoadedSkus()) {
                        // The spinner shows while products are requested again; onPurchaseFailed
                        // hides it if the result is empty.
                        this.progressBar.setVisibility(View.VISIBLE);
                        SkuResponseListener skuResponseListener = new SkuResponseListener(this);
                        Logger2.log("y", "getSkus");
                        RemoteConfig instace = RemoteConfig.getInstance();
                        instace.whenReady(new DispatchRunnable(skuResponseListener, 24));
                    } else if (this.actionButton.getText().equals(view.getContext().getString(R.string.try_again_button))) {
                        Analytics.logEvent("Sub_PurchaseScreen_TryAgainButton");
                        this.actionButton.setVisibility(View.GONE);
                        StringBuilder sb = new StringBuilder();
                        sb.append("startSubscriptionFlow [" + productId + "] basePlan[" + basePlanId + "] offer[" + offerId + "] token[" + token + "]");
                        Logger2.log("U", sb.toString());
                        // The action button is hidden before billing opens; onPurchaseFailed shows
                        // it again.
                        this.billingLauncher.launch(this.fragment.getActivity(), productDetails, token);
                    } else if (!hasLoadedSkus()) {
                        this.progressBar.setVisibility(View.VISIBLE);
                        SkuResponseListener skuResponseListener = new SkuResponseListener(this);
                        Logger2.log("y", "getSkus");

                        RemoteConfig instance = RemoteConfig.getInstance();
                        instance.whenReady(new DispatchRunnable(skuResponseListener, 24));

                    } else {
                        Bundle bundle = new Bundle();
                        for (ProductGroup product : this.products) {
                            // Every slot whose id equals the selected product's id logs an Upgrade
                            // event, with the Welcome_Privacy prefix when welcomeFlow is set.
                            if (product != null && productId.equals(product.productId)) {
                                bundle.putString("product", product.analyticProductId);
                                bundle.putString("product_id", product.productId);
                                bundle.putString("base_plan_id", product.basePlanId);
                                if (welcomeFlow) {
                                    Analytics.logEventWithBundle(bundle, "Welcome_Privacy_Subscribe_Upgrade");
                                } else {
                                    Analytics.logEventWithBundle(bundle, "Sub_PurchaseScreen_Upgrade");
                                }
                            }
                        }
                        this.actionButton.setVisibility(View.GONE);
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("startSubscriptionFlow [" + productId + "] basePlan[" + basePlanId + "] offerId[" + offerId + "] token[" + token + "]");
                        Logger2.log("U", sb2.toString());
                        this.billingLauncher.launch(this.fragment.getActivity(), productDetails, token);
                    }
                }
            }
        }
    }
}
