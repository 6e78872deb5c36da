package app.ads.util

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import annotations.AnnotationSets
import binaryclasses.BinaryClass
import binaryclasses.ClassFinder
import buffering.PooledBufferedInputStream
import callbacks.HashCallback
import captured.CapturedConstructor
import captured.CapturedProjectionType
import checks.Checks
import com.applovin.impl.Q0_2
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.google.android.gms.ads.MobileAds
import com.inmobi.compliance.InMobiPrivacyCompliance
import computations.ProjectionComputation
import de.pellatec.truth.a2_2
import declarations.Sources
import declarations.TypeParameter
import declarations.Visibilities
import descriptors.ValueParameter
import errors.FatalErrors
import functions.FunctionClass
import functions.InvokeFunction
import imaging.HeaderParser
import locationsdk.SdkHolder
import mappers.Mapper
import metadata.MetadataVersion
import names.ClassId
import names.Identifier
import pooling.BufferPool
import publishers.Source
import storage.StorageManagers
import store.ClusterGroupStore
import subscribers.Sink
import subscriptions.EmptySubscriptions
import subscriptions.ValueSubscription
import tasks.CallbackTask
import types.Attributes
import types.IndexedSubstitution
import types.LazyType
import types.ProjectionImpl
import types.Substitution
import types.TypeArgument
import types.WrappedSubstitution
import java.io.IOException
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import app.ads.util.AnalyticsLogger.Companion.hashPackageKey
import app.ads.util.AnalyticsLogger.Companion.isInitialized

/**
 * The library roles that the minified build merged into [AnalyticsLogger]: an ad network's SDK
 * start-up and request extras, kotlin-reflect function descriptors and type substitutions, Glide's
 * image header parsing, RxJava's scalar subscription shortcut and the location SDK's fix checks.
 * No job of the app reaches them, and they need those libraries' internals under the names used
 * here, so this file stays out of the build.
 */
object AnalyticsLoggerLibrary {
        /**
         * The listener is optional. When initialization is already done, it gets the hash right
         * away, on the calling thread. Otherwise the work runs on a background executor and
         * nothing is delivered from here.
         */
        @JvmStatic
        fun initializeAsync(context: Context, listener: HashCallback?) {
            if(!isInitialized()) {
                val initCallback = CallbackTask(21,listener,false,context)
                val executor: Executor = Executors.newSingleThreadExecutor()
                // The handler is bound to the main looper whichever thread calls this method.
                val handler = Handler(Looper.getMainLooper())
                // A new single-thread executor is created on every call made before
                // initialization.
                executor.execute(Q0_2(context, handler, initCallback, 14))
            } else
                listener?.onHashReady(hashPackageKey(context))
        }

        /**
         * Each value parameter is named from its type parameter. "T" becomes "instance", "E"
         * becomes "receiver", and any other name is lowercased, so "P1" gives "p1". Indexes count
         * from 0 over the leading parameters only.
         */
        @JvmStatic
        fun createFunctionDescriptor(
            functionClass: FunctionClass,
            isRestrictedSuspendFunction: Boolean
        ): InvokeFunction {
            val fd = InvokeFunction(functionClass, null, 1, isRestrictedSuspendFunction)
            val thisReceiver = functionClass.thisReceiver()
            val notDefined = emptyList<Nothing>()
            val typeParameters = functionClass.declaredTypeParameters
            // One value parameter per leading type parameter of kind 2
            val functionTypeParameters = typeParameters.takeWhile { it.variance() == 2 }.withIndex().map { (index, typeParameter) ->
                val typeParameterName = typeParameter.name.asString()
                // Locale.ROOT keeps lowercasing independent of the device locale.
                val assignedName = when (typeParameterName) {
                    "T" -> "instance"
                    "E" -> "receiver"
                    else -> typeParameterName.lowercase(Locale.ROOT)
                }
                ValueParameter(
                    fd, null, index, AnnotationSets.EMPTY,
                    Identifier.of(assignedName), typeParameter.defaultType(), false, false, false, null, Sources.NONE
                )
            }
            // The last type parameter becomes the return type; an empty type-parameter list throws
            // NoSuchElementException here.
            val lastParam = typeParameters.last().defaultType()
            fd.initialize(null, thisReceiver, notDefined, notDefined, functionTypeParameters, lastParam, 4, Visibilities.PUBLIC)
            // The parameter names are derived from type-parameter names above rather than
            // declared, so they are flagged as synthesized.
            fd.hasSynthesizedParameterNames = true
            return fd
        }

        /**
         * There are three outcomes. The projection is returned as is; it is rebuilt from its type,
         * or lazily for a star, when the variance matches; or it is wrapped in a captured type.
         */
        @JvmStatic
        fun wrapTypeProjection(projection: TypeArgument, typeParameter: TypeParameter?): TypeArgument {
            // Projections of kind 1, or with no parameter to compare, are returned unchanged.
            if (typeParameter == null || projection.projectionKind() == 1) return projection
            if (typeParameter.variance() == projection.projectionKind()) {
                return if (projection.isStar()) {
                    val storageManager = StorageManagers.NO_LOCKS
                    val init = ProjectionComputation(projection, 29)
                    // A star projection gets a lazily computed type, with no locking.
                    ProjectionImpl(1, LazyType(storageManager, init))
                } else {
                    val type = projection.type()
                    ProjectionImpl(type)
                }
            }
            // When the variances differ, the projection is wrapped in a captured type.
            val tmp_2 = CapturedConstructor(projection)
            return ProjectionImpl(1, CapturedProjectionType(projection, tmp_2, false, Attributes.EMPTY))
        }



        /**
         * Each element goes through isValidLocation, which reads the clock again. A fix close to
         * the age limit can therefore pass for early elements and fail for later ones.
         */
        @JvmStatic
        fun filterValidLocations(previousBestLocations: List<Location>): ArrayList<Location> {
            // Input order is kept; an empty input gives an empty new list.
            val result = ArrayList<Location>()

            for (l in previousBestLocations) {
                if (isValidLocation(l))
                    result.add(l)
            }

            return result
        }


        /**
         * The clock is read once inside isValidLocation and once more here, so the two age checks
         * can see ages a few milliseconds apart.
         */
        @JvmStatic
        fun getFreshLocation(currentLocation: Location, maxLocationAgeMs: Long): Location? {
            val validCurrentLocation = if (isValidLocation(currentLocation))
                currentLocation
            else
                null
            // isValidLocation also applies its own age limit, so the tighter one wins: with the
            // 180000 ms default and 60000 passed, the cutoff is 60 s.
            return if (validCurrentLocation == null || System.currentTimeMillis() - currentLocation.getTime() >= maxLocationAgeMs)
                null
            else
                validCurrentLocation
        }


            /**
             * With a null Bundle the result holds only "tp", "tp-ver" and "coppa". "tp" maps to
             * null when partner is null. The call also updates InMobi's global privacy setting as
             * a side effect.
             */
            @JvmStatic
            fun buildAdRequestParams(
                context: Context,
                partner: String?,
                keys:  Bundle?
            ): ClusterGroupStore {

                val params = HashMap<String, String?>()

                if (keys?.keySet() != null) {
                    for (key in keys.keySet()) {
                        // Any key containing this text is dropped; the privacy string is passed
                        // only through InMobi below.
                        if (!key.contains("IABUSPrivacy_String")) {
                            // Bundle.getString returns null for non-String values, so those keys
                            // map to null.
                            params[key] = keys.getString(key)
                        }
                    }
                }

                // Pass a stored US privacy string on to the InMobi SDK
                val sharedPreferences = context.getSharedPreferences("NonNullPackage",Context.MODE_PRIVATE)
                val adString = sharedPreferences.getString("IABUSPrivacy_String",null)
                // When the preference is absent, InMobi is not called at all.
                if (adString != null)
                    InMobiPrivacyCompliance.setUSPrivacyString(adString)

                // Set after the copy, so these override bundle keys of the same name.
                params["tp"] = partner
                params["tp-ver"] = MobileAds.getVersion().toString()

                // Only the value 1 gives "1"; unspecified and 0 both send "0".
                if (MobileAds.getRequestConfiguration().tagForChildDirectedTreatment == 1)
                    params["coppa"] = "1"
                else
                    params["coppa"] = "0"

                return ClusterGroupStore(params, 2)

            }

            @JvmStatic
            @Throws(IOException::class)
            fun getImageTypeFromBuffer(
                parsers: ArrayList<HeaderParser>, byteBuffer: ByteBuffer?): ImageType {
                if (byteBuffer == null) {
                    return ImageType.UNKNOWN
                }
                val size = parsers.size
                for (i in 0 until size) {
                    val parser = parsers[i]
                    // Every parser gets the buffer at position 0. The reset runs in finally, so it
                    // also happens when a parser throws, and that exception still propagates. The
                    // buffer is left at 0, not at its incoming position.
                    val type = try {
                        parser.getTypeFromBuffer(byteBuffer)
                    } finally {
                        (byteBuffer as Buffer).position(0)
                    }
                    // Parser order matters: the first non-UNKNOWN answer wins.
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                }
                return ImageType.UNKNOWN
            }

            @JvmStatic
            @Throws(IOException::class)
            fun getOrientation(
                parsers: ArrayList<HeaderParser>, `is`: InputStream?, byteArrayPool: BufferPool?
            ): Int {
                // -1 means no orientation; it is also the result when no parser finds one.
                if (`is` == null) {
                    return -1
                }
                var toUse: InputStream = `is`
                if (!`is`.markSupported()) {
                    // Streams without mark/reset are buffered so the rewinds below work.
                    toUse = PooledBufferedInputStream(`is`, byteArrayPool)
                }
                // Each parser reads from the start, so the stream is reset after every attempt
                toUse.mark(5242880)
                val size = parsers.size
                for (i in 0 until size) {
                    val parser = parsers[i]
                    val orientation = try {
                        parser.getOrientation(toUse, byteArrayPool)
                    } finally {
                        // Because reset is in finally, a parser's exception propagates only after
                        // the stream is rewound.
                        toUse.reset()
                    }
                    if (orientation != -1) {
                        return orientation
                    }
                }
                return -1
            }
            @JvmStatic
            @Throws(IOException::class)
            fun getImageType(
                parsers: ArrayList<HeaderParser>,
                `is`: InputStream?,
                byteArrayPool: BufferPool?
            ): ImageType {
                if (`is` == null) {
                    return ImageType.UNKNOWN
                }
                var toUse: InputStream = `is`
                if (!`is`.markSupported()) {
                    toUse = PooledBufferedInputStream(`is`, byteArrayPool)
                }
                // Each parser reads from the start, so the stream is reset after every attempt
                toUse.mark(5242880)
                val size = parsers.size
                for (i in 0 until size) {
                    val parser = parsers[i]
                    val type = try {
                        parser.getType(toUse)
                    } finally {
                        toUse.reset()
                    }
                    if (type !== ImageType.UNKNOWN) {
                        return type
                    }
                }
                return ImageType.UNKNOWN
            }

                /**
                 * The Callable is called synchronously on the subscribing thread, so its work and
                 * any error happen before this method returns.
                 */
                @JvmStatic
                fun subscribeCallable(sp: Source?, s: Sink, f: Mapper): Boolean {

        // Returns false only when sp is not a Callable, leaving the caller to subscribe normally.
        // true means s has already been handled.
        if (sp is Callable<*>) {
            var v: Any?
            try {
                v = (sp as Callable<*>).call()
            } catch (ex: Throwable) {
                // Fatal errors are rethrown before anything reaches s; the rest are sent to s as
                // an error.
                FatalErrors.throwIfFatal(ex)
                EmptySubscriptions.error(ex, s)
                return true
            }
            if (v == null) {
                // A null value is treated as an empty source and completes s.
                EmptySubscriptions.complete(s)
                return true
            }

            val p: Source
            try {
                val mapped = f.apply(v)
                Checks.requireNonNull(mapped, "The mapper returned a null Publisher")
                p = mapped as Source
            } catch (ex: Throwable) {
                FatalErrors.throwIfFatal(ex)
                EmptySubscriptions.error(ex, s)
                return true
            }

            if (p is Callable<*>) {
                try {
                    v = (p as Callable<*>).call()
                } catch (ex: Throwable) {
                    FatalErrors.throwIfFatal(ex)
                    EmptySubscriptions.error(ex, s)
                    return true
                }


                if (v == null) {
                    EmptySubscriptions.complete(s)
                    return true
                }

                // The inner value is emitted directly instead of subscribing to p.
                s.onSubscribe(ValueSubscription(s, v))
            } else {
                // A mapped source that is not a Callable is subscribed to normally, with s passed
                // straight through.
                p.subscribe(s)
            }

            return true
        }

        return false
    }

            /**
             * zip stops at the shorter list. With 3 arguments and 2 parameters, the third argument
             * is dropped from the new substitution.
             */
            @JvmStatic
            fun makeSubstitutedType(u: Substitution): Substitution {
            return if (u is IndexedSubstitution) {
                // Pair each argument with its parameter and wrap it
                IndexedSubstitution(u.parameters, u.arguments.zip(u.parameters).map { (projection, parameter) -> wrapTypeProjection(projection, parameter) }.toTypedArray(), true)
            } else {
                WrappedSubstitution(u, 1)
            }
        }


        @JvmStatic
        fun ClassFinder.findClassByClassId(
            classId: ClassId,
            jvmMetadataVersion: MetadataVersion
        ): BinaryClass? {
            // The lookup is by exact ClassId and metadata version. No fallback is tried when it
            // returns null.
            val result = findClass(classId, jvmMetadataVersion)
            // Null when no class is found; a non-BinaryClass result fails the cast.
            return if (result != null) result.binaryClass as BinaryClass else null
        }

            /**
             * Worked limits with the defaults: accuracy 1000.0 passes and 1000.5 fails. An age of
             * exactly 180000 ms fails and 179999 ms passes.
             */
            @JvmStatic
            fun isValidLocation(location: Location): Boolean {
                var result = false
                // Exactly (0, 0) is rejected, as are mock fixes; isMock is used from API 31.
                if ((location.latitude != 0.0 || location.longitude != 0.0) &&
                    (if (Build.VERSION.SDK_INT >= 31) !location.isMock else !location.isFromMockProvider)
                ) {
                    // Thresholds come from the location SDK, with defaults when it is unavailable
                    val maxLocationAccuracy = runCatching {
                        // A missing SDK throws inside runCatching, so any failure falls back to
                        // the defaults (1000 m, 180000 ms = 3 min).
                        val sdk = SdkHolder.instance ?: throw a2_2()
                        sdk.settings().maxAccuracy
                    }.getOrDefault(1000f)
                    val accuracy = if (location.hasAccuracy()) location.accuracy else null
                    // Fixes without an accuracy value are never valid.
                    if (accuracy != null && accuracy <= maxLocationAccuracy) {
                        // The SDK is read a second time here, so the accuracy and age limits can
                        // come from different states if the holder changes in between.
                        val maxLocationAgeMs = runCatching {
                            val sdk = SdkHolder.instance ?: throw a2_2()
                            sdk.settings().maxAgeMs
                        }.getOrDefault(180000L)
                        // Age must be strictly below the limit; a timestamp in the future gives a
                        // negative age and passes.
                        result = System.currentTimeMillis() - location.time < maxLocationAgeMs
                    }
                }
                return result
            }

}
