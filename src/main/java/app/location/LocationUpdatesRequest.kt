/*
 * Turns listener-based location updates into a producer channel of Location values. A failed
 * registration closes the channel with that error, and the listener is removed when the channel
 * closes.
 */
package app.location

import android.location.Location
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Requests Location updates from the LocationManager and removes them
 * once the channel is closed.
 */
internal class LocationUpdatesRequest(
    private val source: LocationFetcher2,
    private val provider: String,
    private val minTime: Long,
    private val minDistance: Float,
) {
    suspend operator fun invoke(producer: ProducerScope<Location>) {
        val listener = LocationCallbackWrapper(
            ResultForwarder(0, producer)
        )

        try {
            // If locationManager is null, nothing is registered and the channel stays open without
            // updates.
            source.systemServices.locationManager?.requestLocationUpdates(
                provider,
                minTime,
                minDistance,
                listener,
                source.scope.value,
            )
        } catch (err: Throwable) {
            producer.close(err)
        }

        // awaitClose suspends until the channel closes or is cancelled, so removal also runs after
        // a failed registration.
        return producer.awaitClose {
            source.systemServices.locationManager?.removeUpdates(listener)
        }
    }
}
