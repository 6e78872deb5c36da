package billing

/**
 * The billing connection listener, under the name the app's merged callbacks use.
 */
typealias BillingStateListener = com.android.billingclient.api.BillingClientStateListener
