package billing

import com.android.billingclient.api.PurchasesResponseListener

/**
 * Billing request posted or run by the wrapper: kind 0 connects again and then runs the pending
 * request, kind 1 reads the held purchases again (and hands them to the optional listener).
 */
class BillingRetryTask : Runnable {
    @JvmField
    val kind: Int
    @JvmField
    val wrapper: BillingClientWrapper
    @JvmField
    var pending: Runnable? = null
    @JvmField
    var listener: PurchasesResponseListener? = null

    /**
     * Kind 0 uses this constructor: reconnect, then run pending.
     */
    constructor(wrapper: BillingClientWrapper, pending: Runnable?, kind: Int) {
        this.kind = kind
        this.wrapper = wrapper
        this.pending = pending
    }

    /**
     * Without a pending request, kind 0 reconnects with a null pending runnable.
     */
    constructor(wrapper: BillingClientWrapper, kind: Int) {
        this.kind = kind
        this.wrapper = wrapper
    }

    /**
     * Always kind 1, and listener may be null when nobody waits for the answer.
     */
    constructor(wrapper: BillingClientWrapper, listener: PurchasesResponseListener?) {
        this.kind = 1
        this.wrapper = wrapper
        this.listener = listener
    }

    override fun run() {
        when (kind) {
            // Every kind other than 0 reads the purchases again, so kinds 1 and up behave alike.
            0 -> wrapper.startServiceConnection(pending)
            else -> wrapper.queryPurchases(listener)
        }
    }
}
