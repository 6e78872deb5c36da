package purchases

/** The purchase listener of the screens, under the name the home screen gives it. */
typealias BillingCallback = app.consent.PurchaseCallback
