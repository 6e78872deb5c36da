package app.location

import android.location.Location
import kotlinx.coroutines.channels.ProducerScope

/**
 * Stands in for the geo-truth SDK's producer block of the fused client's batches: it runs a
 * [TaskLocationAwaiter] for the request into the flow's channel. The last argument is the
 * continuation the compiled block took, unused here.
 */
internal class LocationBatchProducer(
    private val source: LocationFetcher2,
    private val request: GeoFix,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (ProducerScope<List<Location>>) -> Unit {
    override suspend fun invoke(producer: ProducerScope<List<Location>>) {
        // Each invoke builds a new awaiter and runs it in the producer's scope.
        TaskLocationAwaiter(source, request)(producer)
    }
}
