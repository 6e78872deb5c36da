/*
 * Supplies one location, trying the first lookup and calling the second only when it returns null.
 * A SecurityException from either call yields null instead of propagating.
 */
package app.location

import android.location.Location

internal class LocationFetchCoroutine(
    private val source: LocationFetcher2,
    private val maxAgeMillis: Long,
    private val accuracyMode: Int,
) {
    suspend operator fun invoke(): Location? = try {
        source.getBestLastLocation(maxAgeMillis)
            ?: source.getLocation(accuracyMode, maxAgeMillis)
    } catch (err: SecurityException) {
        null
    }
}
