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
)
