package purchases

/**
 * The Play Billing connection, under the name the app's merged callbacks use.
 */
typealias BillingClientWrapper = billing.BillingClientWrapper
