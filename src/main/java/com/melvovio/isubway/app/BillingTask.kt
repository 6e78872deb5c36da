package com.melvovio.isubway.app

import app.subscription2.SubscriptionManager

/**
 * A step run once the held purchases are known: it reports the paid state (the first held
 * product, or "ads") as a user property.
 */
class BillingTask(@JvmField val kind: Int) : Runnable {

    override fun run() {
        // The first purchase id goes to an InsetsListener of the same kind, not back to this task.
        SubscriptionManager.getInstance().getFirstPurchaseId(InsetsListener(kind))
    }
}
