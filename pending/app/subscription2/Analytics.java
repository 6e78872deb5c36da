package app.subscription2;

import android.content.Context;
import android.os.Bundle;

import app.action.Leg;
import app.config.RemoteConfig;

import com.android.billingclient.api.ProductDetails;
import com.melvovio.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Paywall helpers: analytics events, the products the paywalls sell (set when the app starts),
 * the paywall switches, lookups in billing product lists and the plan slots of the remote
 * "subscription_screen_format" value.
 */
public final class Analytics {
    /**
     * The annual plan with its free-trial offer: the product the trial and offer screens sell.
     */
    public static SubscriptionItem annualSubscription;
    /**
     * Default plans of the plan screens, in slot order: left, centre, right, bottom.
     */
    public static SubscriptionItem[] subscriptionItems;

    /**
     * Set when an offer screen opens: the yearly offer (else the standard one) is queried.
     */
    public static boolean yearlyOffer;
    public static boolean freeTrialOffer;

    public static boolean alternateOfferEnabled;
    public static boolean defaultOfferForced;
    /**
     * With offers on, a plan with several offers is bought through its last offer that has an id.
     */
    public static boolean firebaseOffersEnabled;

    /**
     * Optional feature pages of the paywalls.
     */
    public static boolean widgetEnabled;
    public static boolean prioritySupportEnabled;
    public static boolean mapsEnabled;

    /**
     * Subtitle under the paywall titles.
     */
    public static String subtitle;

    private Analytics() {
    }

    public static void logEvent(String name) {
        AnalyticsManager.getInstance().logEvent(name);
    }

    public static void logEvent(Bundle params, String name) {
        AnalyticsManager.getInstance().logEvent(name, params);
    }

    /**
     * Makes sure analytics is set up for the context before a purchase step is logged.
     */
    public static void init(Context context) {
        if (!AnalyticsManager.getInstance().isFirebaseInitialised()) {
            AnalyticsManager.getInstance().initFirebase(context);
        }
    }

    public static boolean isSubscription(ProductDetails product) {
        return "subs".equalsIgnoreCase(product.getProductType());
    }

    /**
     * The product's subscription offers on the base plan; offerId picks one offer, and null the
     * base plan's own offer (the one without an offer id).
     */
    public static List<ProductDetails.SubscriptionOfferDetails> findOffers(ProductDetails product, String basePlanId, String offerId) {
        ArrayList<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        List<ProductDetails.SubscriptionOfferDetails> all = product.getSubscriptionOfferDetails();
        if (all == null) {
            return offers;
        }
        for (ProductDetails.SubscriptionOfferDetails offer : all) {
            if (basePlanId != null && !basePlanId.equals(offer.getBasePlanId())) {
                continue;
            }
            if (offerId == null ? offer.getOfferId() == null : offerId.equals(offer.getOfferId())) {
                offers.add(offer);
            }
        }
        return offers;
    }

    /**
     * The details of the product with that id in the list, or null.
     */
    public static ProductDetails findProductDetails(String productId, List products) {
        for (Object item : products) {
            ProductDetails product = (ProductDetails) item;
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /**
     * A plan slot ("left", "centre", "right", ...) of the remote screen format, or null when the
     * format has no such slot.
     */
    public static Leg getRemoteOption(String side) {
        try {
            JSONObject slot = new JSONObject(RemoteConfig.getInstance().getString("subscription_screen_format")).optJSONObject(side);
            return slot == null ? null : new Leg(slot);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the remote screen format is a JSON object with at least one slot.
     */
    public static boolean hasValidRemoteSkus() {
        try {
            return new JSONObject(RemoteConfig.getInstance().getString("subscription_screen_format")).length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Scroll offset in pixels past which the paywall footers show their shadow.
     */
    public static int getScrollShadowThreshold() {
        return 0;
    }
}
