package purchases

/**
 * The billing reconnect step, under the name the app's merged callbacks use.
 */
typealias ReconnectTask = billing.BillingRetryTask
