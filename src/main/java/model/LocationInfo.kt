package model

/**
 * Coarse location answer: country, region, city, postal code, VPN status and the time it was
 * taken (milliseconds).
 */
data class LocationInfo(
    val country: String?,
    val region: String?,
    val city: String?,
    val postalCode: String?,
    val vpnStatus: Boolean?,
    val timestamp: Long
)
