package billing

/** The upsell manager, under the name the home screen's upsell steps (27 and 28) give it. */
typealias MapSettingsHelper = app.subscription2.UpsellManager
