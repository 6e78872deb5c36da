/*
 * Holds one user entitlement record as immutable values.
 */
package app.billing

/**
 * Entitlement class representing a user entitlement.
 */
data class Entitlement(
    val id: Int,
    val name: String,
    val app: String,
    val ota: String,
    val status: Int,
    val subscription: String?,
    val autoRenew: Boolean,
    val type: String?,
    val startTime: Long,
    val endTime: Long,
) {
    /**
     * Prints only id, app, ota, status and the optional fields. For example, status 1 with
     * subscription "m" and a null type gives "(id=3, app='a', ota='o', status=sub, sub=m)".
     */
    override fun toString(): String {
        val statusText = when (status) {
            0 -> "free"
            1 -> "sub"
            2 -> "lapsed"
            else -> "unknown"
        }
        // Null fields are left out entirely, with no separator.
        val subscriptionText = if (subscription != null) ", sub=$subscription" else ""
        val typeText = if (type != null) ", type=$type" else ""
        return "(id=$id, app='$app', ota='$ota', status=$statusText$subscriptionText$typeText)"
    }
}
