package plans

import com.android.billingclient.api.ProductDetails

/**
 * A plan card of the migration screen: the product and base plan (offerId) it sells, and the
 * product and base plan whose price it shows struck through. The products and offers are filled
 * once billing has answered.
 */
class FeedbackBinding {
    var productId: String? = null
    var offerId: String? = null
    var altProductId: String? = null
    var altOfferId: String? = null
    var product: ProductDetails? = null
    var offer: ProductDetails.SubscriptionOfferDetails? = null
    var altProduct: ProductDetails? = null
    var altOffer: ProductDetails.SubscriptionOfferDetails? = null

    override fun toString(): String =
        "FeedbackBinding(productId=$productId, offerId=$offerId, altProductId=$altProductId, altOfferId=$altOfferId, loaded=${product != null})"
}
