package app.subscription2

import android.content.Context
import android.os.Bundle
import app.action.Leg
import app.config.RemoteConfig
import app.experiments.Variation
import com.melvovio.analytics.AnalyticsManager
import org.json.JSONObject
import products.ProductInfo
import v.j_2
import v.k_2

/**
 * Paywall helpers: analytics events, the products the paywalls sell (set when the app starts),
 * the paywall switches, lookups in billing product lists and the plan slots of the remote
 * "subscription_screen_format" value. The screens read the same values under several names.
 */
object Analytics {
    /**
     * The annual plan with its free-trial offer: the product every trial and offer slot sells.
     */
    @JvmStatic
    var annualSubscription: SubscriptionItem? = null
        set(value) {
            // Setting the annual plan overwrites all six offer slots, so a slot given another
            // product must be assigned after this.
            field = value
            defaultOffer = value
            alternateOffer = value
            fallbackOffer = value
            upsellOffer = value
            altOffer = value
            freeTrialSubscription = value
        }

    /**
     * Default plans of the plan screens, in slot order: left, centre, right, bottom.
     */
    @JvmStatic
    var subscriptionItems: Array<SubscriptionItem> = emptyArray()
        set(value) {
            // defaultSkus is the same array, not a copy.
            field = value
            defaultSkus = value
        }

    @JvmField var defaultOffer: SubscriptionItem? = null
    @JvmField var alternateOffer: SubscriptionItem? = null
    @JvmField var fallbackOffer: SubscriptionItem? = null
    @JvmField var upsellOffer: SubscriptionItem? = null
    @JvmField var altOffer: SubscriptionItem? = null
    @JvmField var freeTrialSubscription: SubscriptionItem? = null
    @JvmField var defaultSkus: Array<SubscriptionItem> = emptyArray()

    /**
     * Set when an offer screen opens: the yearly offer or the standard one.
     */
    @JvmField var yearlyOffer = false
    /**
     * These flags stay false until an offer screen sets them.
     */
    @JvmField var freeTrialOffer = false
    @JvmField var isYearly = false
    @JvmField var useAltOffer = false

    @JvmField var alternateOfferEnabled = false
    @JvmField var defaultOfferForced = false
    /**
     * With offers on, a plan with several offers is bought through its last offer that has an id.
     */
    @JvmField var firebaseOffersEnabled = false

    /**
     * Optional feature pages of the paywalls.
     */
    @JvmField var widgetEnabled = false
    @JvmField var prioritySupportEnabled = false
    @JvmField var mapsEnabled = false
    @JvmField var showWidgetsPage = false
    @JvmField var showDarkModePage = false
    @JvmField var showOfflineMapsV2Page = false
    @JvmField var showWidgetFeature = false
    @JvmField var showPrioritySupportFeature = false
    @JvmField var showMapsFeature = false

    /**
     * Subtitle under the paywall titles.
     */
    @JvmField var subtitle: String? = null
    @JvmField var subscriptionSubtitle: String? = null

    @JvmStatic
    fun logEvent(name: String) {
        AnalyticsManager.getInstance().logEvent(name)
    }

    @JvmStatic
    fun logEvent(params: Bundle, name: String) {
        AnalyticsManager.getInstance().logEvent(name, params)
    }

    @JvmStatic
    fun logEventWithBundle(params: Bundle, name: String) = logEvent(params, name)

    @JvmStatic
    fun logEventWithParams(params: Bundle, name: String) = logEvent(params, name)

    @JvmStatic
    fun logSimpleEvent(name: String) = logEvent(name)

    @JvmStatic
    fun trackEvent(name: String) = logEvent(name)

    /**
     * Makes sure analytics is set up for the context before a plan pick or purchase is logged.
     */
    @JvmStatic
    fun init(context: Context?) {
        // Firebase is set up only once; later calls do nothing.
        if (!AnalyticsManager.getInstance().isFirebaseInitialised()) {
            AnalyticsManager.getInstance().initFirebase(context)
        }
    }

    @JvmStatic
    fun logSelection(context: Context?) = init(context)

    @JvmStatic
    fun logStartPurchase(context: Context?) = init(context)

    @JvmStatic
    fun onSubscribeClicked(context: Context?) = init(context)

    /**
     * Compared ignoring case; a null product or type gives false.
     */
    @JvmStatic
    fun isSubscription(product: ProductInfo?): Boolean = "subs".equals(product?.productType, ignoreCase = true)

    /**
     * Any subscription product counts as having offers.
     */
    @JvmStatic
    fun hasOffers(product: ProductInfo?): Boolean = isSubscription(product)

    /**
     * The product's subscription offers on the base plan; offerId picks one offer, and null the
     * base plan's own offer (the one without an offer id).
     */
    @JvmStatic
    fun getOffers(product: ProductInfo?, basePlanId: String?, offerId: String?): List<j_2> {
        val offers = ArrayList<j_2>()
        // A product that is not a k_2, or whose i is null, gives an empty list.
        val all = (product as? k_2)?.i ?: return offers
        for (offer in all) {
            // A null basePlanId accepts every a.
            if (basePlanId != null && basePlanId != offer.a) continue
            // Plain equality: a null offerId keeps only entries whose b is null.
            if (offerId == offer.b) offers.add(offer)
        }
        return offers
    }

    /**
     * Unchecked: T must be j_2 or a supertype, or reading an element throws.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> findOffers(product: ProductInfo?, basePlanId: String?, offerId: String?): List<T> =
        getOffers(product, basePlanId, offerId) as List<T>

    /**
     * The product with that id in the list, or null.
     */
    @JvmStatic
    fun findProductDetails(productId: String?, products: List<*>): k_2? =
        products.firstOrNull { (it as k_2).c == productId } as k_2?

    @JvmStatic
    fun findSku(productId: String?, products: List<*>): k_2? = findProductDetails(productId, products)

    private fun remoteSlot(side: String): JSONObject? = try {
        // Parsed again on every call; malformed JSON, or a slot that is missing or not an object,
        // gives null.
        JSONObject(RemoteConfig.getInstance().getString("subscription_screen_format")).optJSONObject(side)
    } catch (e: Exception) {
        null
    }

    /**
     * A plan slot ("left", "centre", ...) of the remote screen format, or null.
     */
    @JvmStatic
    fun getRemoteOption(side: String): Leg? = remoteSlot(side)?.let { Leg(it) }

    @JvmStatic
    fun getVariation(side: String): Variation? = remoteSlot(side)?.let { Variation(it) }

    /**
     * True when the remote screen format is a JSON object with at least one slot.
     */
    @JvmStatic
    fun hasValidRemoteSkus(): Boolean = try {
        // "{}" and text that is not a JSON object both give false.
        JSONObject(RemoteConfig.getInstance().getString("subscription_screen_format")).length() > 0
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun isRemoteConfigValid(): Boolean = hasValidRemoteSkus()

    /**
     * Scroll offset in pixels past which the paywall footers show their shadow.
     */
    @JvmStatic
    fun getScrollShadowThreshold(): Int = 0
}
