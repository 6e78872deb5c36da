package app.location

import android.location.Location
import kotlinx.coroutines.channels.ProducerScope

/**
 * Stands in for the geo-truth SDK's producer block of a provider's fixes: it runs a
 * [LocationUpdatesRequest] for the provider into the flow's channel. The last argument is the
 * continuation the compiled block took, unused here.
 */
internal class ProviderLocationProducer(
    private val source: LocationFetcher2,
    private val provider: String,
    private val minTime: Long,
    private val minDistance: Float,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (ProducerScope<Location>) -> Unit {
    override suspend fun invoke(producer: ProducerScope<Location>) {
        // minTime and minDistance go to the request unchanged. Each invoke builds a new request
        // and runs it in the producer's scope.
        LocationUpdatesRequest(source, provider, minTime, minDistance)(producer)
    }
}
