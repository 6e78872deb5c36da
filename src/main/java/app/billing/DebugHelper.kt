package app.billing

/**
 * The migration status, source city and offer price under the names the migration
 * introduction reads them.
 */
class DebugHelper {
    val newOfferPrice: String? get() = UpsellResultListener.getInstance().getYearlyPrice()
    val legacyUserStatus: String get() = UpsellResultListener.getInstance().getStatus()
    val migrationAdSource: String? get() = UpsellResultListener.getInstance().getSource()

    companion object {
        private val instance = DebugHelper()

        @JvmStatic
        fun getInstance(): DebugHelper = instance
    }
}
