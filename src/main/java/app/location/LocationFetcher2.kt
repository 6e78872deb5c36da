package app.location

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import com.google.android.gms.tasks.CancellationTokenSource
import factories.InstanceFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.withTimeoutOrNull
import locations.AnalyticsLogger
import platform.ContinuationHelper
import app.util.awaitTaskResult
import app.util.awaitWithTimeout
import java.util.function.Consumer

/**
 * Picks a location source by whether the client is an ItemCallback, and keeps the newest fix seen
 * across all calls in lastLocation.
 */
class LocationFetcher2(
    val locationClient: FusedLocationApi,
    val systemServices: ContinuationHelper
) {
    /**
     * Volatile because it is read and written from several suspend paths; it only moves forward in
     * time, except when empty.
     */
    @Volatile private var lastLocation: Location? = null
    private val usesFusedClient: Boolean = locationClient is ItemCallback
    private val dispatcher by lazy(DependencyFactory2.receiverFactory)
    val scope by lazy(InstanceFactory(this, 2))
    private val executor by lazy(DependencyFactory2.executorFactory)

    private fun locationManager(): LocationManager? =
        systemServices.locationManager as LocationManager?

    suspend fun getLocation(sourceType: Int, receiverType: Long?): Location? {
        val location = if (usesFusedClient) {
            requestCurrentLocation(sourceType)
        } else {
            fetchCurrentLocation(sourceType, receiverType)
        }
        // Every fix is offered to the cache before validation, so an invalid fix can still seed an
        // empty cache.
        keepNewestLocation(listOfNotNull(location))
        return location?.takeIf(AnalyticsLogger::isValid)
    }

    @SuppressLint("MissingPermission")
    private suspend fun requestCurrentLocation(sourceType: Int): Location? {
        val providerName = selectProvider(sourceType) ?: return null
        val deferredResult = CompletableDeferred<Location?>()
        // Cancelling the signal completes the deferred through the bridge, so await below does not
        // hang when no manager exists.
        val cancellationSignal = CancellationSignal().apply {
            setOnCancelListener(CancellationBridge(deferredResult))
        }

        // getCurrentLocation on LocationManager exists from API 30; older versions fall back to a
        // one-shot producer flow.
        if (Build.VERSION.SDK_INT >= 30) {
            locationManager()
                ?.getCurrentLocation(
                    providerName,
                    cancellationSignal,
                    executor,
                    LocationConsumer(deferredResult) as Consumer<Location?>
                )
                ?: cancellationSignal.cancel()
        } else {
            deferredResult.complete(
                W7.T_2
                    .m(
                        W7.T_2.f(
                            ProviderLocationProducer(
                                this,
                                providerName,
                                0L,
                                0f,
                                null
                            )
                        )
                    )
            )
        }

        // Suspends until the consumer, the cancel bridge or the fallback branch completes the
        // deferred.
        val result = deferredResult.await()
        keepNewestLocation(listOfNotNull(result))
        return result
    }

    @SuppressLint("MissingPermission")
    suspend fun awaitLocationWithTimeout(
        sourceType: Long,
        timeoutTimestamp: Int,
        requestCode: Long
    ): Location? =
        withTimeoutOrNull(requestCode) {
            // The arguments are swapped on purpose to match getLocation's parameter order;
            // requestCode is the timeout in milliseconds.
            getLocation(timeoutTimestamp, sourceType)
        }

    /**
     * Codes 100, 102/104 and 105 map to provider preference lists from most to least precise; any
     * other code yields null.
     */
    private fun selectProvider(sourceType: Int): String? = when (sourceType) {
        100 -> when {
            systemServices.hasProvider("fused") -> "fused"
            systemServices.hasProvider("gps") -> "gps"
            systemServices.hasProvider("network") -> "network"
            systemServices.hasProvider("passive") -> "passive"
            else -> null
        }

        102, 104 -> when {
            systemServices.hasProvider("network") -> "network"
            systemServices.hasProvider("passive") -> "passive"
            else -> null
        }

        105 -> if (systemServices.hasProvider("passive")) "passive" else null
        else -> null
    }

    private fun keepNewestLocation(locations: List<Location>) {
        val newest = locations.maxByOrNull(Location::getTime) ?: return
        val current = lastLocation
        // An empty cache takes any fix; otherwise the fix must be strictly newer and pass isValid.
        if (current == null ||
            newest.time > current.time && AnalyticsLogger.isValid(newest)
        ) {
            lastLocation = newest
        }
    }

    @SuppressLint("MissingPermission")
    fun requestUpdates(request: GeoFix, callbackIntent: PendingIntent) {
        val provider = selectProvider(request.accuracyLevel) ?: return
        // An empty or blank provider name is treated like no provider.
        if (provider.isBlank()) return
        val manager = locationManager() ?: return
        manager.requestLocationUpdates(
            provider,
            request.generation,
            request.accuracyMeters,
            callbackIntent
        )
    }

    @SuppressLint("MissingPermission")
    suspend fun fetchCurrentLocation(sourceType: Int, requestCode: Long?): Location? {
        // Fused clients use requestCurrentLocation, so this path returns null for them.
        if (usesFusedClient) return null

        // Below API 31 the fix comes from a batch producer and the newest of the batch is
        // returned.
        if (Build.VERSION.SDK_INT < 31) {
            val providers = W7.T_2
                .m(
                    if (usesFusedClient) emptyFlow() else W7.T_2.f(
                        LocationBatchProducer(
                            this,
                            GeoFix(
                                timestamp = 0L,
                                accuracy = 0f,
                                sourceType = sourceType,
                                expiry = 0L,
                                1,
                                rowKey = requestCode
                            ),
                            null
                        )
                    )
                )
                ?: return null
            return providers.maxByOrNull(Location::getTime)
        }

        return try {
            val cancellationTokenSource = CancellationTokenSource()
            locationClient.getCurrentLocation(
                sourceType,
                cancellationTokenSource.token
            ).awaitTaskResult(cancellationTokenSource::cancel) as Location?
        } catch (e: SecurityException) {
            null
        }
    }

    @SuppressLint("MissingPermission")
    suspend fun getBestLastLocation(maxAgeInHours: Long): Location? {
        // A recent cached fix is returned without querying any provider.
        lastLocation?.let { AnalyticsLogger.takeIfRecent(it, maxAgeInHours) }
            ?.takeIf(AnalyticsLogger::isValid)?.let { return it }

        val providerLocations = runCatching {
            locationManager()
                ?.allProviders
                .orEmpty()
                .minus("fused")
                .distinct()
                .mapNotNull { provider ->
                    runCatching {
                        // Each provider is read separately so one failing provider does not
                        // discard the others.
                        locationManager()?.getLastKnownLocation(provider)
                    }.getOrNull()
                }
        }.getOrNull().orEmpty()

        providerLocations
            .let(AnalyticsLogger::filterLocations)
            .maxByOrNull(Location::getTime)
            ?.let { AnalyticsLogger.takeIfRecent(it, maxAgeInHours) }
            ?.also {
                keepNewestLocation(listOfNotNull(it))
                return it.takeIf(AnalyticsLogger::isValid)
            }

        // Last resort, waiting on the fused client's last location within a limit.
        val fallbackLocation = (locationClient.lastLocation
            .awaitWithTimeout(maxAgeInHours, ActionCallback.lastLocationHandler) as Location?)
            ?.let { AnalyticsLogger.takeIfRecent(it, maxAgeInHours) }
        keepNewestLocation(listOfNotNull(fallbackLocation))
        return fallbackLocation?.takeIf(AnalyticsLogger::isValid)
    }

    /** The current fix from the location manager, under the name its saved state resumes. */
    suspend fun readLocation(sourceType: Int): Location? = requestCurrentLocation(sourceType)

    /** [getLocation], under the name its saved state resumes. */
    suspend fun performStep(sourceType: Int, receiverType: Long?): Location? = getLocation(sourceType, receiverType)
}
