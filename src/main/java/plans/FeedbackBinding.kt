package plans

import v.j_2
import v.k_2

/**
 * A plan card of the migration screen: the product and base plan (offerId) it sells, and the
 * product and base plan whose price it shows struck through. The products and offers are filled
 * once billing has answered.
 */
class FeedbackBinding {
    var productId: String? = null
    var offerId: String? = null
    /**
     * Which product's price is struck through; it can differ from productId.
     */
    var altProductId: String? = null
    var altOfferId: String? = null
    /**
     * These stay null until billing answers; toString reports loaded from product alone.
     */
    var product: k_2? = null
    var offer: j_2? = null
    var altProduct: k_2? = null
    var altOffer: j_2? = null

    override fun toString(): String =
        "FeedbackBinding(productId=$productId, offerId=$offerId, altProductId=$altProductId, altOfferId=$altOfferId, loaded=${product != null})"
}
