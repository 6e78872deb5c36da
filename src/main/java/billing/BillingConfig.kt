package billing

import app.city.TransitHelper

/**
 * The billing state the home screen resets when it sets up billing: the product's name and the
 * purchase, restore and subscription flags.
 */
object BillingConfig {
    /**
     * Java callers read and write these flags directly as static fields, without getters.
     */
    @JvmField
    var productName: String? = null

    @JvmField
    var purchaseInProgress = false

    @JvmField
    var restoreInProgress = false

    @JvmField
    var subscriptionActive = false

    @JvmField
    var transitHelper: TransitHelper? = null
}
