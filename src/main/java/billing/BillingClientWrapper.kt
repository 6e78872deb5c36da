package billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.consent.MultiActionRunnable
import app.consent2.AppComponents
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Keeps the Play Billing connection of the subscription manager. Requests run at once while
 * connected and otherwise after a new connection; a failed connection is retried with a growing
 * delay (AppComponents, BillingRetryTask kind 0). Only purchases in the purchased state whose
 * signature checks out against the app's licence key (a Base64 X.509 RSA public key) are held;
 * they and every failed or cancelled purchase flow are reported to [updatesListener].
 */
class BillingClientWrapper(
    context: Context,
    @JvmField val updatesListener: BillingUpdatesListener,
    private val appLicenseKey: String,
) : PurchasesUpdatedListener, ConsumeResponseListener {
    /**
     * Work posted here runs on the main thread.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    /**
     * runTask reads this: while it is false, every request goes through a new connection attempt.
     */
    @JvmField
    var connected = false
    /**
     * Delay before the next reconnect; doubled after each failure up to 15 minutes.
     */
    @JvmField
    var retryDelay = 1000L
    /**
     * The purchases held after the last query or purchase flow.
     */
    @JvmField
    val cachedPurchases = ArrayList<Purchase>()
    /**
     * This wrapper is the client's listener, so the outcome of every purchase flow arrives at
     * onPurchasesUpdated. Pending purchases are allowed; they arrive in the pending state and are
     * not held.
     */
    @JvmField
    val billingClient: BillingClient =
        BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()

    init {
        Log.d("d", "Starting setup.")
        // Once connected the listener hears that setup is done, then the held purchases are read.
        startServiceConnection {
            updatesListener.onBillingSetupDone()
            queryPurchases(null)
        }
    }

    /**
     * Connects to the billing service; [onConnected] runs when setup succeeds.
     */
    fun startServiceConnection(onConnected: Runnable?) {
        billingClient.startConnection(AppComponents(1, this, onConnected))
    }

    /**
     * Runs the request now when connected, else once a connection is made.
     */
    fun runTask(request: Runnable) {
        if (connected) {
            request.run()
        } else {
            // Each call made while disconnected starts its own connection attempt, carrying its
            // own request.
            startServiceConnection(request)
        }
    }

    fun executeTask(request: Runnable) = runTask(request)

    /**
     * The paywalls' product record hands on Play's own one.
     */
    fun launchPurchase(activity: Activity?, product: billing.ProductDetails, offerToken: String?, oldPurchaseToken: String?) =
        launchPurchase(activity, product.details, offerToken, oldPurchaseToken)

    /**
     * Starts the purchase flow for a product; offerToken picks the subscription offer and
     * oldPurchaseToken, when given, makes it an upgrade of that purchase.
     */
    fun launchPurchase(activity: Activity?, product: ProductDetails, offerToken: String?, oldPurchaseToken: String?) {
        // The flow's outcome is not returned here; it arrives at onPurchasesUpdated.
        runTask(MultiActionRunnable(this, oldPurchaseToken, activity, product, offerToken, 3))
    }

    fun consumeProduct(purchaseToken: String) {
        runTask(app.busstops.DispatchTask(this, purchaseToken, this, 19))
    }

    override fun onConsumeResponse(result: BillingResult, purchaseToken: String) {
        // Read again whatever the response code.
        Log.d("d", "onConsumeResponse [" + result.responseCode + "] token [" + purchaseToken + "]")
        // The consumed product is no longer held, so the purchases are read again.
        queryPurchases(null)
    }

    /**
     * Reads the held subscriptions and one-time products; the combined answer replaces the held
     * purchases and goes to the updates listener, then to [listener] when given.
     */
    fun queryPurchases(listener: PurchasesResponseListener?) {
        runTask {
            val subsParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
            // The in-app query is asked only after the subscription one answers, so both answers
            // are handled together.
            billingClient.queryPurchasesAsync(subsParams) { subsResult, subs ->
                Log.d("d", "queryPurchases subs response [" + subsResult.responseCode + "] count [" + subs.size + "]")
                val inappParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                billingClient.queryPurchasesAsync(inappParams) { inappResult, inapps ->
                    Log.d("d", "queryPurchases inapp response [" + inappResult.responseCode + "] count [" + inapps.size + "]")
                    // A failed subscription query keeps the purchases held until now.
                    if (subsResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        Log.w("d", "queryPurchases failed [" + subsResult.debugMessage + "]")
                        listener?.onQueryPurchasesResponse(subsResult, ArrayList(cachedPurchases))
                        return@queryPurchasesAsync
                    }
                    val all = ArrayList<Purchase>(subs)
                    // A failed in-app query leaves in-app purchases out, so they drop from the
                    // held list until a later query.
                    if (inappResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        all.addAll(inapps)
                    }
                    // Cleared first so the rebuilt list holds only what Play returned this time;
                    // onPurchasesUpdated adds them back.
                    cachedPurchases.clear()
                    // subsResult is OK here, so the purchases take the OK branch.
                    onPurchasesUpdated(subsResult, all)
                    listener?.onQueryPurchasesResponse(subsResult, ArrayList(cachedPurchases))
                }
            }
        }
    }

    /**
     * Also hears purchase flows, which don't clear the held list, so their purchases are added to
     * it. A null list with OK still reports the held purchases.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.forEach { handlePurchase(it) }
                // A copy, so the listener cannot change the held list.
                updatesListener.onPurchasesUpdated(ArrayList(cachedPurchases))
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.i("d", "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
                updatesListener.onPurchaseCancelled()
            }
            else -> {
                Log.w("d", "onPurchasesUpdated() got unknown resultCode: " + result.responseCode)
                // Every other code, such as ITEM_ALREADY_OWNED or SERVICE_DISCONNECTED, reaches
                // the listener unchanged.
                updatesListener.onPurchaseError(result.responseCode)
            }
        }
    }

    /**
     * Holds a purchase once it is paid for and its signature is valid, and acknowledges it when
     * Play has not been told yet.
     */
    private fun handlePurchase(purchase: Purchase) {
        // Pending purchases stop here; they are held only once a later query or update reports
        // them purchased.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Log.i("d", "Purchase not completed yet, state [" + purchase.purchaseState + "]")
            return
        }
        if (!verifyValidSignature(purchase.originalJson, purchase.signature)) {
            Log.i("d", "Got a purchase: $purchase; but signature is bad. Skipping...")
            return
        }
        Log.d("d", "Got a verified purchase: $purchase")
        // A token is held once, even when a flow and a query both report it.
        if (cachedPurchases.none { it.purchaseToken == purchase.purchaseToken }) {
            cachedPurchases.add(purchase)
        }
        // Play refunds purchases left unacknowledged for three days, so acknowledgement is
        // requested at once.
        if (!purchase.isAcknowledged) {
            runTask(androidx.work.impl.d(14, this, purchase))
        }
    }

    /**
     * SHA1withRSA check of the signed purchase data against the licence key; an empty or
     * unreadable key, data or signature fails.
     */
    private fun verifyValidSignature(signedData: String?, signature: String?): Boolean {
        // TextUtils.isEmpty also covers null.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(appLicenseKey) || TextUtils.isEmpty(signature)) {
            Log.w("d", "Purchase verification failed: missing data.")
            return false
        }
        return try {
            // An unreadable key makes decode or generatePublic throw, and the catch turns that
            // into false.
            val keySpec = X509EncodedKeySpec(Base64.decode(appLicenseKey, Base64.DEFAULT))
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec)
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(publicKey)
            // Kotlin encodes as UTF-8, which must match the bytes Play signed.
            verifier.update(signedData!!.toByteArray())
            // Returns false on a mismatch; a malformed signature throws and is caught.
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            Log.w("d", "Purchase verification failed: " + e.message)
            false
        }
    }
}
