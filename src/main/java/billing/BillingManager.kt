package billing

/** The subscription manager, under the name the home screen's start-up steps give it. */
typealias BillingManager = app.subscription2.SubscriptionManager
