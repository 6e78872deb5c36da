package billing

/** The subscription manager, under the name the home screen's billing calls give it. */
typealias BillingHandler = app.subscription2.SubscriptionManager
