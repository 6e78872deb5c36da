package billing

/**
 * The result of a billing connection, under the name the app's merged callbacks use.
 */
typealias SetupResult = com.android.billingclient.api.BillingResult
