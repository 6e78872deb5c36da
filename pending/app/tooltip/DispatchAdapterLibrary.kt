package app.tooltip

import app.annotations.AnnotationsHolder
import app.builtins.BuiltFunction
import app.cache.ModelCache
import app.city.CityTracer
import app.classes.ClassDescriptorRef
import app.classes.ClassResolver
import app.codec.Base64Codec
import app.component.ComponentHolder
import app.construct.InstanceAllocator
import app.construct.Logger3
import app.drawable.ResourceWrapper
import app.encode.EncodeOptions
import app.encode.ValueMapper
import app.reflect.KotlinReflectionNotFoundError
import app.expressions.ExpressionWrapper
import app.inject.LazyProvider
import app.json.JsonEncoderConfig
import app.json.JsonEncoderContext
import app.keys.KeyProvider
import app.loader.ContextLoader
import app.location.LocationCallbackWrapper
import app.locks.LockProxy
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
import app.statements.StatementHolder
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
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.StringWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.locks.ReentrantLock

/**
 * The library roles that the minified build merged into [DispatchAdapter]: kotlin-reflect class
 * lookup, descriptor builders and visitors, the data-transport component wiring and JSON encoder,
 * Glide's stream encoder, resource wrapper and model cache, Gson's object constructors, a gRPC
 * call start and a lock wrapper. No job of the app reaches them, and they need those libraries'
 * internals under the names used here, so this file stays out of the build.
 */
class DispatchAdapterLibrary private constructor(@JvmField val type: Int, @JvmField var target: Any?) :
    ClassResolver,
    KeyProvider,
    ValueMapper,
    LockProxy,
    TypeBuilder,
    Logger3,
    TypeBuilderExtra,
    OptionBuilder,
    ExpressionWrapper {

    override fun withSourceElement(source: SourceHolder?): TypeBuilder = this

    /**
     * Searches every package fragment for the class id's package and returns the first non-null
     * hit, so fragment order decides which match wins. Fragments that are not ScopeResolver are
     * skipped, and the result is null when nothing matches.
     */
    override fun findClass(classId: ClassIdentifier): ClassDescriptorRef? {
        // The target must be a ModuleHolder. Only fragments for the class id's own package are
        // searched.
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

    /**
     * Mode 22 stores the container that visitK, visitElement and the delegating visits cast the
     * target to.
     */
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
        // Each receiver adds one, so the count is 0, 1 or 2.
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

    /**
     * Statement, scope, element, source, alias, class, signing-key and argument visits produce
     * nothing and return null.
     */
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
     * Mode 5 wraps the context in a ContextLoader as the target.
     */
    constructor(context: Context) : this(5, ContextLoader(context))

    /**
     * Throws at once when no ModuleConfig is set, before any provider is made. Providers 0 and 2
     * are cached, while the clock provider (1) is shared uncached. The four scheduled providers
     * differ only in their last index (2, 3, 0, 1) and all share the same config, context and
     * clock instances.
     */
    fun buildComponent(): ComponentHolder {
        // The cast allows null, so a missing config reaches the explicit message instead of
        // failing as a bad cast.
        val config = target as ModuleConfig?
            ?: throw IllegalStateException(ModuleConfig::class.java.canonicalName + " must be set")
        val holder = ComponentHolder(2)
        // The scheduled providers below read these holder fields, so the config, context and clock
        // providers must be set first.
        holder.configProvider = CachedProvider.of(ModuleProvider(config, 0))
        val contextProvider = CachedProvider.of(ModuleProvider(config, 2))
        holder.contextProvider = contextProvider
        // This provider is stored unwrapped and passed as is to every scheduled provider.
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
        // The writer is made outside the try, so text written before an IOException is still
        // returned.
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
            // Flushing pushes any text still buffered in the context's writer into the
            // StringWriter before toString reads it.
            context.writer.flush()
        } catch (ignored: IOException) {
        }
        return writer.toString()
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
        // The buffer is borrowed from the pool and must be returned. It is not touched after put.
        val array = pool.get(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var outputStream: OutputStream? = null

        try {
            outputStream = FileOutputStream(file)
            while (true) {
                // The loop ends only when read returns -1. A zero-length read writes nothing and
                // reads again.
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
            // The failure is logged only when debug logging is on for the StreamEncoder tag.
            // Either way the method returns false.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (ignored: IOException) {}
            }
            // The buffer is returned on success and on failure, so a failed copy does not keep it
            // out of the pool.
            pool.put(array)
        }
        return success
    }

    override fun withParameters(list: List<TypeRef?>): TypeBuilder = this

    override fun visitE(lookup: LookupContinuation?, data: Any?): Any = visitElement(lookup, data)

    /**
     * The path is "/" plus the method's full name. When a payload is present, the call is switched
     * to GET and the Base64 payload is added as the query.
     */
    fun getKey(locationCallbackWrapper: LocationCallbackWrapper, payload: ByteArray?) {
        CityTracer.start()
        try {
            // For this call the target must be a MarkerSelection, and the method's full name must
            // be a String.
            var path = "/" + ((target as MarkerSelection).methodDescriptor.fullName as String)
            if (payload != null) {
                (target as MarkerSelection).usesGet = true
                // For example, method a.B/C with a payload gives "/a.B/C?" followed by the
                // payload's Base64 text.
                path = "$path?" + Base64Codec.encoder.encode(payload)
            }

            // Starting the stream holds the transport's lock, so it is serialized with other users
            // of that lock.
            synchronized((target as MarkerSelection).transport.lock) {
                TransportStarter.startStream((target as MarkerSelection).transport, locationCallbackWrapper, path)
            }

        } catch (error: Throwable) {
            try {
                // If this access also fails, that error is added as suppressed and the original
                // error is rethrown.
                CityTracer.instance.javaClass

            } catch (e: Throwable) {
                error.addSuppressed(e)
            }

            throw error
        }

        // On success the tracer is read only after the transport lock has been released.
        CityTracer.instance.javaClass
    }

    override fun visitD(holder: ClassHolder?, data: Any?): Any? = null

    override fun withExtras(): TypeBuilder = this

    override fun withOptions(): TypeBuilder = this

    override fun visitDelegate(delegate: DelegateHolder?, data: Any?): Any? = visitElement(delegate, data)

    override fun visitC(keys: SigningKeys?, data: Any?): Any? = null

    override fun withVisibility(visibility: VisibilityHolder): TypeBuilder = this

    override fun wrapResources(resource: ResourceRef?, options: EncodeOptions?): ResourceRef? {
        // A null resource gives null, not a wrapper.
        return resource?.let { ResourceWrapper(target as Resources, it) }
    }

    /**
     * The target must be the ReentrantLock taken in lock. Unlocking from a thread that does not
     * hold it throws IllegalMonitorStateException.
     */
    override fun unlock() {
        (target as ReentrantLock).unlock()
    }

    override fun withFlags(): TypeBuilder = this

    override fun visitArg(argument: ArgumentHolder?, data: Any?): Any? = null

    /**
     * Mode 19 builds an instance without running a constructor. Other modes call the stored
     * no-argument Constructor. An InvocationTargetException is rethrown with its cause so the
     * constructor's own error shows.
     */
    override fun construct(): Any? = when (type) {
        19 -> {
            // In mode 19 the target is the Class itself, not a Constructor.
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
            // Every mode other than 19 needs a Constructor as the target. Any other target fails
            // the cast.
            val constructor = target as Constructor<*>

            try {
                constructor.newInstance()

            } catch (e: InstantiationException) {
                throw RuntimeException(
                    "Failed to invoke constructor '" + ReflectionHelper.describeConstructor(constructor) + "' with no args",
                    e
                )
            } catch (e: InvocationTargetException) {
                // The constructor's own exception becomes the cause, so the reflection wrapper
                // does not hide it.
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

    /**
     * The target must be a ReentrantLock. Each lock call must be matched by one unlock on the same
     * thread.
     */
    override fun lock() {
        (target as ReentrantLock).lock()
    }
}
