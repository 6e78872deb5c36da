package app.location

/**
 * Snapshot of one position fix; triangulatedLevel and geokey may be absent.
 */
data class GeoFix(
    val generation: Long,
    val accuracyMeters: Float,
    val accuracyLevel: Int,
    val confidenceExpiresAt: Long,
    val triangulatedLevel: Int?,
    val geokey: Long?,
) {
    /**
     * The fields under the names the location fetcher passes them by: [level] is the number of
     * updates and [rowKey] the expiration, as the location request builder reads them.
     */
    constructor(timestamp: Long, accuracy: Float, sourceType: Int, expiry: Long, level: Int, rowKey: Long?) :
        this(timestamp, accuracy, sourceType, expiry, rowKey?.toInt(), level.toLong())
}
