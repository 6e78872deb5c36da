package app.location

/**
 * One geo-truth report of where the device is: the coarse position, the network and connection
 * state, the postal code found for it and the app it is reported for.
 */
data class LocationFix(
    val latitude: Double?,
    val longitude: Double?,
    val connectionState: String?,
    val movementState: String?,
    val sessionId: String?,
    val source: String?,
)
