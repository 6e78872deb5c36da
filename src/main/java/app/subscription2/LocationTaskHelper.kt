package app.subscription2

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.buffer.BufferInputStream
import com.bumptech.glide.util.ByteBufferUtil
import app.image.ImageTypeReader
import com.bumptech.glide.load.ImageHeaderParserUtils
import app.location.FusedLocationApi
import app.location.GeoFix
import app.net.RequestHeaders
import app.rpc.ChannelAttributes
import app.rpc.RpcKeys
import app.subchannel.ArgsBuilder
import com.bumptech.glide.load.ImageHeaderParser
import com.fasterxml.jackson.databind.deser.std.d0_2
import com.fasterxml.jackson.databind.deser.std.h_2
import com.fasterxml.jackson.databind.l_2
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import de.pellatec.truth.TruthReflectiveException
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URL
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.LinkedList
import java.util.Objects
import javax.net.ssl.SSLSocket
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool

/**
 * Multi-purpose helper whose role is selected by [kind]: among others it calls
 * FusedLocationProviderClient methods through reflection, builds location requests,
 * reads image data from a byte buffer and invokes optional socket methods.
 */
open class LocationTaskHelper :
    ImageTypeReader,
    FusedLocationApi {
    /**
     * Selects the role of this object; the constructors set 0 and 3 to 9, and the four-argument
     * constructor takes any value.
     */
    val kind: Int
    /**
     * The meaning of primary, secondary and tertiary depends on kind; each method casts them as
     * its role expects.
     */
    var primary: Any? = null
    var secondary: Any? = null
    var tertiary: Any? = null

    constructor() {
        this.kind = 4
    }

    constructor(
        device: Any?,
        dataService: Serializable?,
        manager: Any?,
        kind: Int,
    ) {
        this.kind = kind
        primary = device
        secondary = dataService
        tertiary = manager
    }

    constructor(parent: LocationTaskHelper?, targetKlass: Class<*>) {
        this.kind = 7
        primary = parent
        secondary = targetKlass
    }

    constructor(lifecycle: LifecycleOwner) {
        this.kind = 0
        // Kind 0 uses the simple class name as the log tag.
        secondary = LocationTaskHelper::class.java.simpleName
        primary = lifecycle.lifecycleScope
    }

    constructor(context: Context) {
        this.kind = 8
        primary = context
        // Lazy, so the client is created only on the first reflective call.
        secondary = lazy { LocationServices.getFusedLocationProviderClient(primary as Context) }
        tertiary = lazy { FusedLocationProviderClient::class.java }
    }

    constructor(endpoint: URL, dataService: RequestHeaders, manager: String) {
        this.kind = 3
        primary = endpoint
        tertiary = dataService
        secondary = manager
    }

    constructor(client: l_2) {
        this.kind = 6

        secondary = ArrayList<Any?>()
        tertiary = HashMap<String, Any?>()
        primary = client
    }

    constructor(type: Class<*>, itemCollection: Collection<*>) {
        this.kind = 5

        tertiary = ArrayList<Any?>()
        primary = type
        secondary = itemCollection
    }

    constructor(texts: List<*>?, attrs: ChannelAttributes?, customOptions: Array<Array<Any?>>?) {
        this.kind = 9

        // Each argument is checked before it is stored, so a null fails fast with its own message.
        Objects.requireNonNull(texts, "addresses are not set")
        primary = texts
        Objects.requireNonNull(attrs, "attrs")
        secondary = attrs
        Objects.requireNonNull(customOptions, "customOptions")
        tertiary = customOptions
    }

    /**
     * Removes location updates using [PendingIntent].
     *
     * @param pendingIntent Intent associated with location updates.
     * @return Task indicating removal status.
     */
    override fun removeLocationUpdates(pendingIntent: PendingIntent): Task<*>? =
        invokeLocationMethod(
            methodName = "removeLocationUpdates",
            args =
                mapOf(
                    pendingIntent to PendingIntent::class.java,
                ),
        )

    /**
     * Removes location updates using a [LocationCallback].
     *
     * @param locationListener Callback previously used for receiving updates.
     * @return Task indicating removal status.
     */
    override fun removeLocationUpdates(locationListener: LocationCallback): Task<*>? =
        invokeLocationMethod(
            methodName = "removeLocationUpdates",
            args =
                mapOf(
                    locationListener to LocationCallback::class.java,
                ),
        )

    /**
     * Decodes the internal byte buffer into a Bitmap with optional BitmapFactory options.
     *
     * @param optionsOut Optional bitmap decoding options.
     * @return Decoded bitmap or null if decoding fails.
     */
    override fun decodeBitmap(optionsOut: BitmapFactory.Options?): Bitmap? {
        // Rewinds before decoding, so earlier reads of the buffer do not shift the start.
        val byteBuffer = ByteBufferUtil.rewind(primary as ByteBuffer)
        return BitmapFactory.decodeStream(BufferInputStream(byteBuffer), null, optionsOut)
    }

    /**
     * Builds a [LocationRequest] based on a [GeoFix] configuration.
     *
     * @param locationRequest Prepared location request configuration.
     * @return Configured [LocationRequest] object.
     */
    fun buildLocationRequest(locationRequest: GeoFix): LocationRequest {
        try {
            val request = LocationRequest.create()
            // Fields of GeoFix map one to one onto the request: generation to interval,
            // accuracyMeters to displacement, accuracyLevel to priority, confidenceExpiresAt to
            // fastest interval.
            request.setInterval(locationRequest.generation)
            request.setSmallestDisplacement(locationRequest.accuracyMeters)
            request.setPriority(locationRequest.accuracyLevel)
            request.setFastestInterval(locationRequest.confidenceExpiresAt)
            request.setMaxWaitTime(0L)
            // Expiration and the update count are set only when given; otherwise the request keeps
            // its defaults.
            locationRequest.triangulatedLevel?.let {
                request.setExpirationDuration(it.toLong())
            }
            locationRequest.geokey?.let {
                request.setNumUpdates(it.toInt())
            }
            return request
        } catch (e: ClassNotFoundException) {
            // A ClassNotFoundException is rethrown as TruthReflectiveException.
            throw TruthReflectiveException(e)
        }
    }

    /**
     * Reflection helpers for public method lookup and a builder factory.
     */
    companion object {
        /**
         * Finds a public method with the given name and parameter types, going up to the
         * superclass while the class itself is not public.
         */
        @JvmStatic
        fun findPublicMethod(
            cls: Class<*>?,
            name: String,
            types: Array<Class<*>>,
        ): Method? {
            if (cls == null) {
                return null
            }
            // Modifier bit 1 is PUBLIC; the search moves up to the superclass while the class is
            // not public.
            if ((cls.modifiers and 1) == 0) {
                return findPublicMethod(cls.superclass, name, types)
            } else {
                return try {
                    val method = cls.getMethod(name, *types)
                    // Even a method found by getMethod is rejected when its own modifiers lack
                    // PUBLIC.
                    if ((method.modifiers and 1) == 0) {
                        return null
                    }
                    method
                } catch (e: NoSuchMethodException) {
                    null
                }
            }
        }

        /**
         * Creates a builder with empty attributes and no custom options.
         */
        @JvmStatic
        fun create(): ArgsBuilder {
            val builder = ArgsBuilder()
            builder.attrs = ChannelAttributes.EMPTY
            // A zero-length array, so getOptionValue finds no entry.
            builder.customOptions = Array(0) { arrayOfNulls<Any>(2) }
            return builder
        }
    }

    /**
     * Detects the image type of the buffer with the held parsers.
     */
    override fun getImageType(): ImageHeaderParser.ImageType {
        val byteBuffer = ByteBufferUtil.rewind(primary as ByteBuffer)
        // Kind 6 keeps its parser list in secondary.
        return ImageHeaderParserUtils.getType(secondary as List<ImageHeaderParser>, byteBuffer)
    }

    override fun getCurrentLocation(
        priority: Int,
        cancellationToken: CancellationToken?,
    ): Task<*>? =
        invokeLocationMethod(
            methodName = "getCurrentLocation",
            args =
                mapOf(
                    priority to Int::class.java,
                    cancellationToken to CancellationToken::class.java,
                ),
        )

    override fun getLastLocation(): Task<*>? =
        invokeLocationMethod(
            methodName = "getLastLocation",
            args = emptyMap<Any, Class<*>>(),
        )

    /**
     * Returns whether the current job is finished.
     *
     * @return True if there is no job or it is completed or cancelled, false otherwise.
     */
    fun isTaskDone(): Boolean {
        val task = tertiary as Job?
        if (task == null) return true
        // A job that is neither completed nor cancelled counts as pending.
        return (tertiary as Job).isCompleted || (tertiary as Job).isCancelled
    }

    /**
     * Reads the orientation from the buffer, trying each parser in turn and rewinding
     * the buffer after each one.
     *
     * @return The first orientation found, or -1.
     */
    override fun readImageOrientation(): Int {
        // A null buffer yields -1, the same as when no parser finds an orientation.
        val byteBuffer = ByteBufferUtil.rewind(primary as ByteBuffer) ?: return -1

        val imageParsers = secondary as ArrayList<*>
        val exifOrientationParser = tertiary as ArrayPool
        for (i in imageParsers.indices) {
            val parser = imageParsers[i] as ImageHeaderParser
            val toDestructure =
                try {
                    parser.getOrientation(byteBuffer, exifOrientationParser)
                } finally {
                    // Resets the position even when a parser throws, so each parser reads from the
                    // start.
                    byteBuffer.position(0)
                }
            if (toDestructure != -1) {
                return toDestructure
            }
        }
        return -1
    }

    override fun release() {
    }

    /**
     * Invokes a location method using reflection on the [FusedLocationProviderClient].
     *
     * @param methodName Name of the method to invoke.
     * @param args Map of arguments to method (value -> type).
     * @return The returned Task, a failed Task if reading the result failed, or null if the result is no Task.
     */
    fun invokeLocationMethod(
        methodName: String,
        args: Map<*, Class<*>>,
    ): Task<*>? {
        // tertiary holds the client class and secondary the client instance, both lazy; this
        // applies only to kind 8.
        val result: Any?
        if (args.isEmpty()) {
            result =
                ((tertiary as Lazy<*>).value as Class<*>)
                    .getDeclaredMethod(methodName)
                    .invoke((secondary as Lazy<*>).value)
        } else {
            // The map keeps insertion order, so types and values line up with the parameter order
            // of the target method.
            val filterArgTypes = args.values.toTypedArray()
            val filterArgValues = args.keys.toTypedArray()
            result =
                ((tertiary as Lazy<*>).value as Class<*>)
                    .getDeclaredMethod(methodName, *filterArgTypes)
                    .invoke((secondary as Lazy<*>).value, *filterArgValues)
        }
        // The cast with as? cannot throw, so a result that is not a Task comes back as null.
        val task = runCatching { result as? Task<*> }

        return task.exceptionOrNull()?.let { Tasks.forException<Any>(Exception(it)) } ?: task.getOrNull()
    }

    /**
     * Adds a value to the result collection, or to the last pending entry if there is one.
     *
     * @param value Value to be added.
     */
    fun add(value: Any?) {
        // tertiary is used as a stack of open entries: while it is empty, values go straight to
        // the result collection.
        val accumulator = tertiary as ArrayList<*>
        if (accumulator.isEmpty()) {
            (secondary as MutableCollection<Any?>).add(value)
            return
        }
        (accumulator[accumulator.size - 1] as h_2).c.add(value)
    }

    fun addToMultiMap(
        key: String,
        value: Int?,
    ) {
        // A key holds a single value until a second one arrives, and then a list.
        val `this$L8GM0` = tertiary as HashMap<String, Any?>
        val oldValue = `this$L8GM0`[key]
        when (oldValue) {
            null -> {
                // A null value stored for a key reads back as absent, so the next value for that
                // key replaces it.
                `this$L8GM0`[key] = value
            }

            is List<*> -> {
                val oldList = oldValue as MutableList<Any?>
                oldList.add(value)
            }

            else -> {
                // A second value turns the single entry into a list holding both values in the
                // order they arrived.
                val newList = LinkedList<Any?>()
                newList.add(oldValue)
                newList.add(value)
                `this$L8GM0`[key] = newList
            }
        }
    }

    /**
     * Returns the custom option value stored for the fixed option key, or null.
     */
    fun getOptionValue(): Any? {
        var i: Int
        val key = RpcKeys.OPTION_KEY
        i = 0
        // Linear scan over key-value pairs; the first matching key wins.
        while (i < (tertiary as Array<out Array<Any?>>).size) {
            if (key == (tertiary as Array<out Array<Any?>>)[i][0]) {
                return (tertiary as Array<out Array<Any?>>)[i][1]
            } else {
                i++
            }
        }
        return null
    }

    /**
     * Invokes a method on the given SSLSocket with provided arguments via reflection.
     */
    fun invokeSocketMethod(
        socket: SSLSocket,
        vararg args: Any?,
    ): Any? {
        val socketClass: Class<out SSLSocket?> = socket.javaClass
        val method = findMethod(socketClass)
        if (method == null) {
            // A missing method is treated as a programming error, not as a recoverable case.
            throw AssertionError("Method $secondary not supported for object $socket")
        }
        try {
            return method.invoke(socket, *args)
        } catch (unexpected: IllegalAccessException) {
            val ae = AssertionError("Unexpectedly could not call: $method")
            ae.initCause(unexpected)
            throw ae
        }
    }

    /**
     * Invokes a socket method, rethrowing runtime exceptions thrown by the target
     * and wrapping any other in an AssertionError.
     */
    fun invokeSocketMethodSafe(
        socket: SSLSocket,
        vararg args: Any?,
    ): Any? =
        try {
            // Unwrapping keeps runtime exceptions from the socket method visible to the caller
            // under their own type.
            invokeSocketMethod(socket, *args)
        } catch (e: InvocationTargetException) {
            val targetException = e.targetException
            if (targetException is RuntimeException) {
                throw targetException
            }
            val ae = AssertionError("Unexpected exception")
            ae.initCause(targetException)
            throw ae
        }

    /**
     * Invokes a socket method if it exists, ignoring access errors; exceptions thrown
     * by the target are rethrown like in [invokeSocketMethodSafe].
     */
    fun invokeSocketMethodQuietly(
        socket: SSLSocket,
        vararg args: Any?,
    ) {
        try {
            val method = findMethod(socket.javaClass)
            if (method == null) {
                return
            }
            try {
                method.invoke(socket, *args)
            } catch (ignored: IllegalAccessException) {
                // An inaccessible method is ignored just like a missing one.
                return
            }
        } catch (e: InvocationTargetException) {
            val targetException = e.targetException
            if (targetException is RuntimeException) {
                throw targetException
            }
            val afe = AssertionError("Unexpected exception")
            afe.initCause(targetException)
            throw afe
        }
    }

    /**
     * Finds a public method by name and param types in the class hierarchy whose return
     * type fits the expected one, if an expected one is set.
     */
    fun findMethod(selectedClients: Class<*>): Method? {
        // secondary holds the method name and tertiary the parameter types.
        var method =
            findPublicMethod(
                selectedClients,
                secondary as String,
                tertiary as Array<Class<*>>,
            )
        if (method != null) {
            val returnType = primary as Class<*>?
            if (returnType != null && !returnType.isAssignableFrom(method.returnType)) {
                method = null
            }
        }
        return method
    }

    /**
     * Registers a listener to receive location updates via a callback.
     *
     * @param locationRequest Configuration for location updates.
     * @param locationCallback Callback to receive updates.
     * @param looper Looper on which the callback will be executed.
     * @return Task indicating the registration status.
     */
    override fun requestLocationUpdatesWithLooper(
        locationRequest: GeoFix,
        locationCallback: LocationCallback,
        looper: Looper,
    ): Task<*>? =
        invokeLocationMethod(
            methodName = "requestLocationUpdates",
            args =
                mapOf(
                    buildLocationRequest(locationRequest) to LocationRequest::class.java,
                    locationCallback to LocationCallback::class.java,
                    looper to Looper::class.java,
                ),
        )

    /**
     * Registers a pending intent for location updates.
     *
     * @param locationRequest Configuration for location updates.
     * @param pendingIntent Intent to be broadcasted on new updates.
     * @return Task indicating the registration status.
     */
    override fun requestLocationUpdates(
        locationRequest: GeoFix,
        pendingIntent: PendingIntent,
    ): Task<*>? =
        invokeLocationMethod(
            methodName = "requestLocationUpdates",
            args =
                mapOf(
                    buildLocationRequest(locationRequest) to LocationRequest::class.java,
                    pendingIntent to PendingIntent::class.java,
                ),
        )

    override fun toString(): String =
        when (kind) {
            7 -> {
                // Kind 7 walks the parent chain, printing the class name of each level from this
                // one to the root.
                val sb = StringBuilder("[ClassStack (self-refs: ")
                val selfRefs = tertiary as ArrayList<*>?
                sb.append(if (selfRefs == null) "0" else selfRefs.size.toString())
                sb.append(')')
                var header: LocationTaskHelper? = this
                while (header != null) {
                    sb.append(' ').append((header.secondary as Class<*>).name)
                    header = header.primary as LocationTaskHelper?
                }
                sb.append(']').toString()
            }

            9 -> {
                // Kind 9 prints addresses, attributes and a deep dump of the option pairs.
                val toStringHelper = d0_2.w(this)
                toStringHelper.add(primary as List<*>?, "addrs")
                toStringHelper.add(secondary as ChannelAttributes?, "attrs")
                toStringHelper.add(Arrays.deepToString(tertiary as Array<Array<Any?>>?), "customOptions")
                toStringHelper.toString()
            }

            else -> {
                super.toString()
            }
        }

    /**
     * Logs the event and starts a job that, after 300 ms, cancels the stored job if it is
     * still active.
     */
    fun onEventStarted() {
        Logger2.log(secondary as String, "onEvent")
        // The new job is stored in tertiary, so isTaskDone and the check below read this same
        // field.
        tertiary =
            (primary as LifecycleCoroutineScope)
                .launch {
                    // The 300 ms wait passes before the current-countdown check runs.
                    delay(300)
                    val tag = secondary as String
                    Logger2.log(tag, "startInteractionBlock")
                    if (!Logger2.isRelease) {
                        Log.v(tag, "interruptCurrentCountdown")
                    }
                    Logger2.appendLog(tag, "v", "interruptCurrentCountdown")
                    val job = tertiary as Job?
                    if (job != null && job.isActive) {
                        if (!Logger2.isRelease) {
                            Log.v(tag, "interruptCurrentCountdown cancel")
                        }
                        Logger2.appendLog(tag, "v", "interruptCurrentCountdown cancel")
                        (tertiary as Job?)?.cancel()
                    }
                }
    }
}
