package app.location

/**
 * A [GeoFix] under the names the location fetcher passes its fields by: interval, smallest
 * displacement, priority, fastest interval, number of updates ([level]) and expiration
 * ([rowKey]), as [app.subscription2.LocationTaskHelper] reads them.
 */
fun GeoFix(timestamp: Long, accuracy: Float, sourceType: Int, expiry: Long, level: Int?, rowKey: Long?): GeoFix =
    GeoFix(
        generation = timestamp,
        accuracyMeters = accuracy,
        accuracyLevel = sourceType,
        confidenceExpiresAt = expiry,
        triangulatedLevel = rowKey?.toInt(),
        geokey = level?.toLong()
    )
