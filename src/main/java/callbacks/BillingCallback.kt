package callbacks

/** The purchase listener of the screens, under the name the home screen's billing set-up gives it. */
typealias BillingCallback = app.consent.PurchaseCallback
