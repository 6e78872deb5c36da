package app.location

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class LocationPollCollector(
    private val fetcher: LocationFetcher,
    private val collector: FlowCollector<LocationFix>
) {
    /**
     * Polls until the scope is cancelled; only the LOG_BUFFER status produces an emitted fix.
     */
    suspend fun collectPolls(scope: CoroutineScope) {
        while (scope.isActive) {
            val current = fetcher.network.getStatus()
            (if (current == StatusKind.LOG_BUFFER) fetcher.loadKind(FetchTrigger.PERIODIC, current) else null)
                ?.let { collector.emit(it) }
            // The interval is reread each loop, so settings changes apply on the next poll.
            delay(fetcher.settings.intervalMillis)
        }
    }
}
