package app.location

import android.content.Context
import android.location.Location
import androidx.work.ListenableWorker
import app.coroutine.SuspendFirstLambda
import de.pellatec.truth.TruthStateException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import platform.ContinuationHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Stands in for the geo-truth SDK's engine (the SDK is not served anywhere): it takes the newest
 * location fix, looks up the postal code of its geohash cell in the SDK's store and reports both
 * as a [LocationFix]. It runs only with the SDK's config ([TruthProvider.createClient]); the config
 * cannot be read here, so the app gets the disabled client and [instance] stays null.
 */
class GeoTruthManager(context: Context, private val configKey: TriStringKey) : TruthClient, ResolveOwner {

    /**
     * Uses the application context, so the long-lived engine holds on to no activity.
     */
    private val context: Context = context.applicationContext
    /**
     * Fixed for the engine's life; getConfig always returns this same object.
     */
    private val settings: LocationConfig = defaultConfig()
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. All work runs on the IO
     * dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Replay 1 gives a new collector the latest fix at once; older fixes are dropped.
     */
    private val fixes = MutableSharedFlow<LocationFix>(replay = 1)
    private val fetcher = LocationFetcher2(ItemCallback(), ContinuationHelper(this.context))
    private val store = SettingsStore(this.context)
    /**
     * Uses the same age limit as the fetch in refresh, so a fix the fetch accepts is judged by the
     * same age.
     */
    private val postalCodes = PostalCodeResolver(
        settings.syncIntervalMs,
        settings.dataMaxAgeMs,
        settings.maxAccuracyMeters,
        store,
        SignedApiClient()
    )

    /**
     * Runs after every property above is built, so instance is published only once the engine is
     * complete. A later engine replaces it.
     */
    init {
        instance = this
    }

    /** An event of the app: the engine takes a fresh fix. */
    suspend fun handleEvent() = refresh()

    override suspend fun refresh() {
        // Without a fix the refresh ends and nothing is emitted.
        val location = LocationFetchCoroutine(fetcher, settings.dataMaxAgeMs, settings.priority)() ?: return
        processLocation(location)
    }

    suspend fun processLocation(location: Location) {
        val postalCode = postalCodes.resolveFromLocation(location)
        // Two fields are null in every fix. emit can suspend until slow collectors catch up.
        fixes.emit(LocationFix(location.latitude, location.longitude, null, null, postalCode, context.packageName))
    }

    /** The background worker's run: one refresh. */
    suspend fun runWork(): ListenableWorker.Result {
        refresh()
        // Reports success even when no fix was found; exceptions from refresh reach the worker.
        return ListenableWorker.Result.success()
    }

    /** Wipes the store and the SDK's preferences, off the main thread. */
    override fun reset() {
        // Returns before the wipe finishes.
        scope.launch {
            // Room does not allow clearAllTables on the main thread, hence the IO scope.
            store.database.clearAllTables()
            store.sharedPreferences().edit().clear().apply()
        }
    }

    override fun getLocations(): Flow<LocationFix> = object : Flow<LocationFix> {
        // The wrapper hides the MutableSharedFlow, so callers cannot emit into it.
        override suspend fun collect(collector: FlowCollector<LocationFix>) = fixes.collect(collector)
    }

    override fun getConfig(): LocationConfig = settings

    // The entry points of compiled callers, which pass the state they resume from as the
    // continuation.

    @Suppress("UNCHECKED_CAST")
    override fun handleEvent(suspendFirstLambda: SuspendFirstLambda): Any? =
        (suspend { handleEvent() }).startCoroutineUninterceptedOrReturn(suspendFirstLambda as Continuation<Unit>)

    /**
     * Returns Unit at once, before the location has been processed.
     */
    override fun processLocation(location: Location, locationSaveJob: LocationSaveJob): Any {
        scope.launch { processLocation(location) }
        return Unit
    }

    /**
     * May return COROUTINE_SUSPENDED; the result then goes to the passed continuation.
     */
    @Suppress("UNCHECKED_CAST")
    override fun runWork(workerContinuation: WorkerContinuation): Any? =
        (suspend { runWork() }).startCoroutineUninterceptedOrReturn(workerContinuation as Continuation<ListenableWorker.Result>)

    companion object {
        /** The engine that runs in this process, null until one is created. */
        @JvmStatic
        var instance: GeoTruthManager? = null

        /** The client TruthProvider hands out, created once. */
        @JvmField
        var sharedClient: TruthClient? = null

        /** The running engine; throws TruthStateException when the SDK cannot run. */
        fun getInstance(context: Context): GeoTruthManager =
            instance ?: TruthProvider.instance.getClient(context) as? GeoTruthManager ?: throw TruthStateException()

        /** The SDK's settings with every value at its default. */
        @JvmStatic
        fun defaultConfig(): LocationConfig = LocationConfig(
            null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null
        )
    }
}
