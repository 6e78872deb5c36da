package billing

import com.android.billingclient.api.Purchase

/**
 * What the billing wrapper reports to the subscription manager: setup done, the purchases now
 * held, a failed purchase flow and a cancelled one.
 */
interface BillingUpdatesListener {
    fun onBillingSetupDone()
    fun onPurchasesUpdated(purchases: List<Purchase>)
    /**
     * A cancelled flow comes through onPurchaseCancelled instead, never as an error code here.
     */
    fun onPurchaseError(code: Int)
    fun onPurchaseCancelled()
}
