package app.billing

import android.content.Context

/**
 * What the migration screens show and log about the user of the older apps, read from the
 * migration check: the plan type held there, the city most entitlements came from, and whether
 * an active subscription earns the discounted offer. The offer's yearly price is kept once known.
 */
class UpsellResultListener {
    @JvmField
    var yearlyPrice: String? = null

    /**
     * Each getter reads MigrationHandler afresh, so values follow its current state rather than a
     * snapshot.
     */
    fun getStatus(): String = MigrationHandler.getInstance().getPlanType()

    fun getSource(): String? = MigrationHandler.getInstance().getDominantCity()

    fun getYearlyPrice(): String? = yearlyPrice

    fun hasDiscount(): Boolean = MigrationHandler.getInstance().hasMigratableSubscription()

    /**
     * After an upgrade the migration counts as done.
     */
    fun refresh(context: Context?) {
        MigrationHandler.getInstance().completeMigration(context)
    }

    companion object {
        @JvmField
        val instance = UpsellResultListener()

        @JvmStatic
        fun getInstance(): UpsellResultListener = instance
    }
}
