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
     * The fields in order, under the names the location request builder reads: interval,
     * smallest displacement, priority, fastest interval, expiration and number of updates.
     */
    val timestamp: Long get() = generation
    val accuracy: Float get() = accuracyMeters
    val sourceType: Int get() = accuracyLevel
    val expiry: Long get() = confidenceExpiresAt
    val rowKey: Int? get() = triangulatedLevel
    val level: Long? get() = geokey

    /**
     * The fields under the names the location fetcher passes them by: [level] is the number of
     * updates and [rowKey] the expiration, as the location request builder reads them.
     */
    constructor(timestamp: Long, accuracy: Float, sourceType: Int, expiry: Long, level: Int, rowKey: Long?) :
        this(timestamp, accuracy, sourceType, expiry, rowKey?.toInt(), level.toLong())
}
