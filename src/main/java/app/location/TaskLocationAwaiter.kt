package app.location

import android.location.Location
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.tasks.await

/**
 * Requests Location updates from the location client of the [LocationFetcher2]
 * as specified in the [GeoFix] and removes them once the channel is closed.
 */
internal class TaskLocationAwaiter(
    private val source: LocationFetcher2,
    private val request: GeoFix,
) {
    suspend operator fun invoke(
        producer: ProducerScope<List<Location>>,
    ) {
        val listener = LocationResultCallback(
            ResultForwarder(1, producer)
        )
        var failure: Throwable? = null

        // await suspends until the client has accepted the request; a failed task surfaces as the
        // caught error.
        try {
            source.locationClient
                .requestLocationUpdates(
                    request,
                    listener,
                    source.scope.value,
                )
                .await()

        } catch (err: Throwable) {
            failure = err
        }

        // Closing with the error ends the flow with it, yet awaitClose still runs and unregisters
        // the listener.
        if (failure != null) {
            producer.close(failure)
        }

        return producer.awaitClose {
            source.locationClient.removeLocationUpdates(listener)
        }
    }
}
