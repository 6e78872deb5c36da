package app.tooltip

import app.R
import app.action.ActionRunnable
import app.ads.NativeAdMapper
import app.annotations.AnnotationsHolder
import app.builtins.BuiltFunction
import app.busstops.StationInfoFragment
import app.cache.ModelCache
import app.city.CityTracer
import app.classes.ClassDescriptorRef
import app.classes.ClassResolver
import app.codec.Base64Codec
import app.component.ComponentHolder
import app.connection.ValueList
import app.construct.InstanceAllocator
import app.construct.Logger3
import app.crowd.BusyCache
import app.departures.DeparturesClient
import app.drawable.ResourceWrapper
import app.encode.EncodeOptions
import app.encode.ValueMapper
import app.reflect.KotlinReflectionNotFoundError
import app.expressions.ExpressionWrapper
import app.inject.LazyProvider
import app.journey.OnlineRouteRequester
import app.journey.RouteFetcher
import app.json.JsonEncoderConfig
import app.json.JsonEncoderContext
import app.keys.KeyProvider
import app.loader.ContextLoader
import app.location.LocationCallbackWrapper
import app.locks.LockProxy
import app.logging.Logger2
import app.model.ModuleHolder
import app.model.OwnerHolder
import app.model.PackageLookup
import app.model.TypeBuilder
import app.model.TypeBuilderExtra
import app.model.TypeBuilderResult
import app.model.VisibilityHolder
import app.modules.ModuleConfig
import app.modules.ModuleProvider
import app.names.ClassIdentifier
import app.names.NameHolder
import app.pool.ArrayPool
import app.providers.CachedProvider
import app.reflecthelp.ReflectionHelper
import app.reflection.AppInstallTime
import app.reflection.CellHolder
import app.reflection.ItemHolder
import app.reflection.LabelHolder
import app.reflection.PaywallController
import app.reflection.RowHolder
import app.reflection.ScrollChangeHandler
import app.reflection.SectionHolder
import app.resource.ResourceRef
import app.scheduling.ScheduledProvider
import app.scope.ScopeResolver
import app.search.PlaceSearchClient
import app.statements.StatementHolder
import app.subscription.DispatchTask
import app.supertypes.SupertypeMapper
import app.transcode.OptionBuilder
import app.typing.TypeRef

import app.elements.AliasHolder
import app.elements.ArgumentHolder
import app.elements.ClassHolder
import app.elements.DelegateHolder
import app.elements.ElementHolder
import app.elements.LookupContinuation
import app.elements.PreferencesHolder
import app.elements.PropertyHolder
import app.elements.ScopeHolder
import app.elements.SigningKeys
import app.elements.SourceHolder

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.google.android.gms.ads.mediation.MediationNativeAdCallback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.StringWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.locks.ReentrantLock

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

// "type" selects which of the implemented roles this instance plays; "target" is the object it works on
class DispatchAdapter private constructor(@JvmField val type: Int, @JvmField var target: Any?) :
    ClassResolver,
    MediaViewListener,
    KeyProvider,
    ValueMapper,
    LockProxy,
    TypeBuilder,
    Callback,
    Logger3,
    TypeBuilderExtra,
    OptionBuilder,
    ExpressionWrapper {

    /**
     * Mode-only instances start with no target, so any role that casts target must be given one
     * before it is used.
     */
    constructor(mode: Int) : this(mode, null)

    override fun withSourceElement(source: SourceHolder?): TypeBuilder = this

    /**
     * Mode 1 holds a flat name/value array (name, value, name, value, ...) and prints one "name:
     * value" line per pair. An odd trailing element is dropped, and for example a 5-element array
     * prints 2 lines.
     */
    override fun toString(): String = when (type) {
        1 -> buildString {
            val data = target as Array<String?>
            repeat(data.size / 2) { pair ->
                append(data.getOrNull(pair * 2)).append(": ").appendLine(data.getOrNull(pair * 2 + 1))
            }
        }
        else -> super.toString()
    }

    /**
     * Searches every package fragment for the class id's package and returns the first non-null
     * hit, so fragment order decides which match wins. Fragments that are not ScopeResolver are
     * skipped, and the result is null when nothing matches.
     */
    override fun findClass(classId: ClassIdentifier): ClassDescriptorRef? {
        for (part in PackageLookup.fragments(target as ModuleHolder, classId.packageFqName())) {
            val ref = if (part is ScopeResolver) {
                part.classResolver.findClass(classId)
            } else {
                null
            }

            if (ref != null) {
                return ref
            }
        }

        return null
    }

    override fun withName(name: NameHolder): TypeBuilder = this

    constructor(any: Any?, mode: Int) : this(mode, any)

    constructor(container: ScrollChangeHandler) : this(22, container)

    /**
     * Mode 10 owns its own ModelCache built with 500L, so each no-argument instance gets a
     * separate cache.
     */
    constructor() : this(10, ModelCache(500L))

    /**
     * The count of present receivers (dispatch plus extension, 0 to 2) and mutability together
     * pick one of six holder types. For example, a mutable property with only an extension
     * receiver gives ItemHolder. Any other count throws.
     */
    override fun visitK(descriptor: PropertyHolder, data: Any?): Any? {
        val extensionCount = (if (descriptor.dispatchReceiver != null) 1 else 0) +
            (if (descriptor.extensionReceiver != null) 1 else 0)

        return if (descriptor.mutable) {
            when (extensionCount) {
                0 -> PaywallController(target as ScrollChangeHandler, descriptor)
                1 -> ItemHolder(target as ScrollChangeHandler, descriptor)
                2 -> LabelHolder(target as ScrollChangeHandler, descriptor)
                else -> throw KotlinReflectionNotFoundError("Unsupported property: $descriptor")
            }
        } else when (extensionCount) {
            0 -> SectionHolder(target as ScrollChangeHandler, descriptor)
            1 -> RowHolder(target as ScrollChangeHandler, descriptor)
            2 -> CellHolder(target as ScrollChangeHandler, descriptor)
            else -> throw KotlinReflectionNotFoundError("Unsupported property: $descriptor")
        }
    }

    override fun visitB(statement: StatementHolder?, data: Any?): Any? = null

    override fun withOwner(owner: OwnerHolder): TypeBuilder = this

    override fun visitH(scope: ScopeHolder?, data: Any?): Any? = null

    override fun visitA(element: ElementHolder?, data: Any?): Any? = null

    override fun withType(type: TypeRef): TypeBuilder = this

    override fun visitF(source: SourceHolder?, data: Any?): Any? = null

    override fun withDefaults(): TypeBuilder = this

    override fun visitM(preferences: PreferencesHolder?, data: Any?): Any = visitElement(preferences, data)

    /**
     * Every element kind routed here is wrapped the same way with the ScrollChangeHandler target,
     * so target must be that type for these visits.
     */
    override fun visitElement(element: TypeBuilderResult?, data: Any?): Any {
        return AppInstallTime(target as ScrollChangeHandler, element)
    }

    /**
     * Builder steps are no-ops that return this. The result is whatever BuiltFunction was stored
     * as target, so it must be set before build.
     */
    override fun build(): TypeBuilderResult = target as BuiltFunction

    override fun withKind(kind: Int): TypeBuilder {
        return this
    }

    /**
     * A supertype whose classifier is missing or not an OwnerHolder is skipped instead of failing.
     * A null result from mapClass is also dropped, so the output can be shorter than the supertype
     * list.
     */
    override fun visitI(data: Any?): Iterable<Any?> {
        val owner = data as OwnerHolder
        val mapper = target as SupertypeMapper

        return owner.typeConstructor().supertypes()
            .mapNotNull {
                mapper.mapClass(
                    it.constructorRef().classifier()?.original() as? OwnerHolder ?: return@mapNotNull null
                )
            }
    }

    override fun visitG(alias: AliasHolder?, data: Any?): Any? = null

    /**
     * The list is copied into an array when the instance is built, so later changes to the
     * ValueList do not show up in toString.
     */
    constructor(values: ValueList) : this(1, values.items.toArray(arrayOfNulls<String>(values.items.size)))

    constructor(context: Context) : this(5, ContextLoader(context))

    /**
     * Throws at once when no ModuleConfig is set, before any provider is made. Providers 0 and 2
     * are cached, while the clock provider (1) is shared uncached. The four scheduled providers
     * differ only in their last index (2, 3, 0, 1) and all share the same config, context and
     * clock instances.
     */
    fun buildComponent(): ComponentHolder {
        val config = target as ModuleConfig?
            ?: throw IllegalStateException(ModuleConfig::class.java.canonicalName + " must be set")
        val holder = ComponentHolder(2)
        holder.configProvider = CachedProvider.of(ModuleProvider(config, 0))
        val contextProvider = CachedProvider.of(ModuleProvider(config, 2))
        holder.contextProvider = contextProvider
        val clockProvider = ModuleProvider(config, 1)
        holder.clockProvider = clockProvider
        holder.storeProvider = CachedProvider.of(
            ScheduledProvider(holder.configProvider as LazyProvider, contextProvider, clockProvider, 2)
        )
        holder.schedulerProvider = CachedProvider.of(
            ScheduledProvider(
                holder.configProvider as LazyProvider,
                holder.contextProvider as LazyProvider,
                holder.clockProvider as ModuleProvider,
                3
            )
        )
        holder.uploaderProvider = CachedProvider.of(
            ScheduledProvider(
                holder.configProvider as LazyProvider,
                holder.contextProvider as LazyProvider,
                holder.clockProvider as ModuleProvider,
                0
            )
        )
        holder.workerProvider = CachedProvider.of(
            ScheduledProvider(
                holder.configProvider as LazyProvider,
                holder.contextProvider as LazyProvider,
                holder.clockProvider as ModuleProvider,
                1
            )
        )
        return holder
    }

    /**
     * An IOException stops encoding and is swallowed, so the caller gets whatever text was written
     * so far. That can be partial or empty.
     */
    fun encodeJson(value: Any?): String {
        val writer = StringWriter()
        try {
            val config = target as JsonEncoderConfig
            val context = JsonEncoderContext(
                writer,
                config.objectEncoders,
                config.valueEncoders,
                config.fallbackEncoder,
                config.ignoreNullValues
            )
            context.encode(value)
            context.finish()
            context.writer.flush()
        } catch (ignored: IOException) {
        }
        return writer.toString()
    }

    /**
     * Mode chooses which client hears of the failure. Any mode other than 17, 18 or 21 assumes a
     * DeparturesClient target.
     */
    override fun onFailure(call: Call, error: IOException) {
        when (type) {
            17 -> RouteFetcher.notifyFailed(target as RouteFetcher, error.message)
            18 -> OnlineRouteRequester.notifyFailed(target as OnlineRouteRequester, error.message)
            21 -> PlaceSearchClient.notifyFailed(target as PlaceSearchClient, error.message)
            else -> DeparturesClient.notifyFailed(target as DeparturesClient, error.message)
        }
    }

    /**
     * Copies the whole stream through a pooled 64 KiB buffer. It returns false on any IOException
     * instead of throwing. The buffer always goes back to the pool in finally.
     */
    override fun encodeStreamToFile(
        data: Any?, file: File, options: EncodeOptions?
    ): Boolean {
        val stream = data as InputStream
        val pool = target as ArrayPool
        val array = pool.get(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var outputStream: OutputStream? = null

        try {
            outputStream = FileOutputStream(file)
            while (true) {
                val len = stream.read(array)
                if (len == -1) {
                    break
                }
                outputStream.write(array, 0, len)
            }
            // Closing here lets a failed close count as failure. The second close in finally only
            // covers the error path.
            outputStream.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (ignored: IOException) {}
            }
            pool.put(array)
        }
        return success
    }

    override fun withParameters(list: List<TypeRef?>): TypeBuilder = this

    override fun onFullscreenForeground(view: MediaView) {}

    override fun onFullscreenBackground(view: MediaView) {}

    override fun visitE(lookup: LookupContinuation?, data: Any?): Any = visitElement(lookup, data)

    override fun onEnterFullscreen(view: MediaView) {}

    /**
     * The path is "/" plus the method's full name. When a payload is present, the call is switched
     * to GET and the Base64 payload is added as the query.
     */
    fun getKey(locationCallbackWrapper: LocationCallbackWrapper, payload: ByteArray?) {
        CityTracer.start()
        try {
            var path = "/" + ((target as MarkerSelection).methodDescriptor.fullName as String)
            if (payload != null) {
                (target as MarkerSelection).usesGet = true
                path = "$path?" + Base64Codec.encoder.encode(payload)
            }

            // Starting the stream holds the transport's lock, so it is serialized with other users
            // of that lock.
            synchronized((target as MarkerSelection).transport.lock) {
                TransportStarter.startStream((target as MarkerSelection).transport, locationCallbackWrapper, path)
            }

        } catch (error: Throwable) {
            try {
                CityTracer.instance.javaClass

            } catch (e: Throwable) {
                error.addSuppressed(e)
            }

            throw error
        }

        CityTracer.instance.javaClass
    }

    override fun visitD(holder: ClassHolder?, data: Any?): Any? = null

    override fun withExtras(): TypeBuilder = this

    /**
     * Each mode parses the same msptl_response/server_response envelope. Every path ends in
     * exactly one success or failure notice, except where noted below.
     */
    override fun onResponse(call: Call, response: Response) {
        when (type) {
            17 -> {
                // A failed status or a missing body both fall through to the log-and-fail path
                // below.
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val json = body.string()
                        com.google.android.material.datepicker.e.m("response is ", json, "b")
                        try {
                            val root = JSONObject(json)
                            if (root.has("msptl_response")) {
                                val msptlResponse = root.getJSONObject("msptl_response")
                                if (msptlResponse.has("server_response")) {
                                    val serverResponse = msptlResponse.getJSONObject("server_response")
                                    if (serverResponse.has("journey_list")) {
                                        val journeys = serverResponse.getJSONArray("journey_list")
                                        if (journeys.length() > 0) {
                                            // Only the first journey is checked for an error code.
                                            // If it has one, the whole list is reported as failed
                                            // with its message.
                                            if (journeys.getJSONObject(0).has("error_code")) {
                                                RouteFetcher.notifyFailed(
                                                    target as RouteFetcher,
                                                    journeys.getJSONObject(0).optString("error_msg")
                                                )

                                            } else {
                                                RouteFetcher.notifySuccess(target as RouteFetcher, journeys)
                                            }

                                            return
                                        }
                                    }
                                }
                            }

                            // Reached when any level of the envelope is missing or the journey
                            // list is empty.
                            RouteFetcher.notifyFailed(target as RouteFetcher, "no journeys found")

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            RouteFetcher.notifyFailed(target as RouteFetcher, e.message)
                        }

                        return
                    }
                }

                Logger2.log("b", "onResponse id = " + call.a().b() + ", not successful: " + response.code)
                RouteFetcher.notifyFailed(target as RouteFetcher, response.message)
            }

            18 -> {
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val json = body.string()
                        com.google.android.material.datepicker.e.m("response is ", json, "c")
                        try {
                            val root = JSONObject(json)
                            if (root.has("msptl_response")) {
                                val msptlResponse = root.getJSONObject("msptl_response")
                                if (msptlResponse.has("server_response")) {
                                    val serverResponse = msptlResponse.getJSONObject("server_response")
                                    if (serverResponse.has("journey_list")) {
                                        val journeys = serverResponse.getJSONArray("journey_list")
                                        if (journeys.length() > 0) {
                                            if (journeys.getJSONObject(0).has("error_code")) {
                                                OnlineRouteRequester.notifyFailed(
                                                    target as OnlineRouteRequester,
                                                    journeys.getJSONObject(0).optString("error_msg")
                                                )

                                            } else {
                                                OnlineRouteRequester.notifySuccess(target as OnlineRouteRequester, journeys)
                                            }

                                            return
                                        }
                                    }
                                }
                            }

                            OnlineRouteRequester.notifyFailed(target as OnlineRouteRequester, "no journeys found")

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            OnlineRouteRequester.notifyFailed(target as OnlineRouteRequester, e.message)
                        }

                        return
                    }
                }

                Logger2.log("c", "onResponse id = " + call.a().b() + ", not successful: " + response.code)
                OnlineRouteRequester.notifyFailed(target as OnlineRouteRequester, response.message)
            }

            21 -> {
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {

                        val json = body.string()
                        com.google.android.material.datepicker.e.m("response is ", json, "b")
                        try {
                            val root = JSONObject(json)
                            if (root.has("msptl_response")) {
                                // optJSONObject can return null here. A key that is present but
                                // not an object would then fail on has and be caught below.
                                val msptlResponse = root.optJSONObject("msptl_response")
                                if (msptlResponse.has("server_response")) {
                                    val serverResponse = msptlResponse.optJSONObject("server_response")
                                    if (serverResponse.has("search_results")) {
                                        PlaceSearchClient.notifySuccess(
                                            target as PlaceSearchClient,
                                            serverResponse.optJSONArray("search_results")
                                        )
                                        return
                                    }
                                }
                            }

                            // A missing search_results key is reported with an empty message.
                            PlaceSearchClient.notifyFailed(target as PlaceSearchClient, "")

                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            PlaceSearchClient.notifyFailed(target as PlaceSearchClient, exception.message)
                        }

                        return
                    }
                }

                Logger2.log("b", "onResponse id = " + call.a().b() + ", not successful: " + response.code)
                PlaceSearchClient.notifyFailed(target as PlaceSearchClient, response.message)
            }

            else -> {
                val client = target as DeparturesClient
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        val json = body.string()
                        com.google.android.material.datepicker.e.m("response is ", json, "n")
                        try {
                            val root = JSONObject(json)
                            if (root.has("msptl_response")) {
                                val msptlResponse = root.optJSONObject("msptl_response")
                                // If server_response is present but is not an object, nothing is
                                // notified, because the method returns without a success or
                                // failure call. A missing envelope key also returns through the
                                // outer return with no notice.
                                if (msptlResponse != null && msptlResponse.has("server_response")) {
                                    val serverResponse = msptlResponse.optJSONObject("server_response")
                                    if (serverResponse != null) {
                                        client.javaClass
                                        // Success is handed to the main thread. Failures in this
                                        // branch are notified on the calling thread.
                                        Handler(Looper.getMainLooper()).post(DispatchTask(5, serverResponse, client))
                                    }

                                    return
                                }
                            }

                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            DeparturesClient.notifyFailed(client, exception.message)
                        }

                        return
                    }
                }

                Logger2.log("n", "onResponse id = " + call.a().b() + "  , not successful: " + response.code)
                DeparturesClient.notifyFailed(client, response.message)
            }
        }
    }

    override fun withOptions(): TypeBuilder = this

    override fun visitDelegate(delegate: DelegateHolder?, data: Any?): Any? = visitElement(delegate, data)

    override fun visitC(keys: SigningKeys?, data: Any?): Any? = null

    override fun withVisibility(visibility: VisibilityHolder): TypeBuilder = this

    override fun wrapResources(resource: ResourceRef?, options: EncodeOptions?): ResourceRef? {
        return resource?.let { ResourceWrapper(target as Resources, it) }
    }

    override fun onPause(view: MediaView) {}

    override fun unlock() {
        (target as ReentrantLock).unlock()
    }

    override fun onVolumeChange(view: MediaView, volume: Float) {}

    override fun onExitFullscreen(view: MediaView) {}

    override fun onPlay(view: MediaView) {}

    override fun withFlags(): TypeBuilder = this

    override fun onComplete(view: MediaView) {
        val adCallback: MediationNativeAdCallback? = (target as NativeAdMapper).adCallback
        if (adCallback != null) {
            adCallback.onVideoComplete()
        }
    }

    override fun visitArg(argument: ArgumentHolder?, data: Any?): Any? = null

    /**
     * Mode 19 builds an instance without running a constructor. Other modes call the stored
     * no-argument Constructor. An InvocationTargetException is rethrown with its cause so the
     * constructor's own error shows.
     */
    override fun construct(): Any? = when (type) {
        19 -> {
            val cls = target as Class<*>

            try {
                InstanceAllocator.DEFAULT.allocate(cls)
            } catch (e: Exception) {
                throw RuntimeException(
                    "Unable to create instance of $cls. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                    e
                )
            }
        }
        else -> {
            val constructor = target as Constructor<*>

            try {
                constructor.newInstance()

            } catch (e: InstantiationException) {
                throw RuntimeException(
                    "Failed to invoke constructor '" + ReflectionHelper.describeConstructor(constructor) + "' with no args",
                    e
                )
            } catch (e: InvocationTargetException) {
                throw RuntimeException(
                    "Failed to invoke constructor '" + ReflectionHelper.describeConstructor(constructor) + "' with no args",
                    e.cause
                )
            } catch (e: IllegalAccessException) {
                ReflectionHelper.helper
                throw RuntimeException(
                    "Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e
                )
            }
        }
    }

    override fun withModality(modality: Int): TypeBuilder {
        return this
    }

    override fun withAnnotations(
        additionalAnnotations: AnnotationsHolder
    ): TypeBuilder = this

    override fun withExpression(): TypeBuilder = this

    override fun withFallback(): TypeBuilder = this

    override fun withNothing(): TypeBuilder = this

    override fun lock() {
        (target as ReentrantLock).lock()
    }

    fun onCrowdDataFailed(exc: Exception) {
        Logger2.log("K", "reloadBusyData onCrowdDataFailed [" + exc.message + "]")
        val stationInfoFragment = target as StationInfoFragment
        stationInfoFragment.busyLabel.text = ""
        stationInfoFragment.busyStatusLayout.visibility = View.GONE
        stationInfoFragment.busyIconStart.visibility = View.GONE
    }

    /**
     * The cache age is in seconds. A missing entry counts as Integer.MAX_VALUE, so it takes the
     * fresh-count path. An age of 5 s or less shows the "off" state and schedules a follow-up
     * after 2.5 s. An age under 300 s reuses the last cached count, or 0 if none. Anything older
     * uses refreshCount and marks it as new.
     */
    fun onCrowdDataReceived(refreshCount: Int) {
        Logger2.log("K", "reloadBusyData onCrowdDataReceived $refreshCount")
        val stationInfoFragment = target as StationInfoFragment
        stationInfoFragment.busyStatusLayout.visibility = View.VISIBLE
        stationInfoFragment.busyLabel.visibility = View.VISIBLE

        val stationInfoViewModel =
            stationInfoFragment.stationInfoViewModel

        stationInfoViewModel.refreshCount = refreshCount
        val stopId = stationInfoViewModel.stopRequest.stationId
        val cacheData = BusyCache.lastUpdateTimes[stopId] as Long?
        val age = if (cacheData != null) {
            (System.currentTimeMillis() - cacheData) / 1000
        } else {
            Integer.MAX_VALUE.toLong()
        }

        if (age <= 5) {
            StationInfoFragment.updateBusyData(stationInfoFragment, 0, false)
            stationInfoFragment.busyLabel.visibility = View.VISIBLE
            val handler = Handler(Looper.getMainLooper())
            stationInfoFragment.busyIconEnd.setImageResource(R.drawable.busy_0)
            stationInfoFragment.busyLabel.setText(R.string.crowd_detection_off)
            handler.postDelayed(ActionRunnable(this, 12), 2500L)
        } else if (age < 300) {
            val currentStopId = stationInfoFragment.stationInfoViewModel.stopRequest.stationId
            val persistenceData = BusyCache.lastCounts[currentStopId] as Int?
            StationInfoFragment.updateBusyData(stationInfoFragment, persistenceData ?: 0, false)
        } else {
            StationInfoFragment.updateBusyData(stationInfoFragment, refreshCount, true)
        }
    }

    companion object {
        @JvmField
        var shared: DispatchAdapter? = null
    }
}
