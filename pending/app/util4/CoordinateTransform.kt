package app.util4

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule
import com.bumptech.glide.load.data.InputStreamRewinder
import com.google.common.base.VerifyException
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.net.URL
import java.nio.ByteBuffer
import java.util.Collections
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.location.LocationFix
import params.ParamsBuilder
import builders.Params
import geo.Coordinate
import app.keys.KeyBlock
import app.util.Scope
import app.support.AdInspectorCallback
import app.shortcuts.ClusterShortcut
import app.shortcuts.MapItem
import app.shortcuts.MapItemContract
import app.shortcuts.PlaceKind
import logging.Logger2
import app.coroutines.main.CoroutineRunner
import units.UnitHolder
import intrinsics.PolylineDecoder
import app.coroutines.Continuation
import tasks.SuspendBlock
import results.CoroutineIntrinsics
import app.tooltip.DispatchAdapter
import app.tooltip.TooltipManager
import app.util.AppStartupHelper
import app.service.DataHolder
import app.city.TransitHelper
import executors.AppExecutors
import search.network.TransitionState
import javatypes.JavaTypeParameter
import typeattributes.TypeAnnotation
import jvmproto.JvmProtoBuf
import jvmprotoutil.JvmProtoBufUtil
import signatures.MemberSignature
import metadata.ProtoMessage
import names.NameResolver
import typetables.TypeTable
import protoext.getExtensionOrNull
import bitmap.EncoderA
import bitmap.EncoderB
import bitmap.PoolWrapper
import bitmap.Downsampler
import bitmap.ByteBufferBitmapDecoder
import bitmap.FrameDecoder
import bitmap.ConverterFactory
import bitmap.ResourceEncoder
import bitmap.IdentityTranscoder
import bitmap.AnimatedBitmapDecoder
import decoders.Decoder
import drawable.ModelAdapter
import drawable.ContentUriLoader
import bytes.ByteArrayTransformer
import transcode.TranscoderRegistry
import modelloaders.ModelFactory
import modelloaders.SimpleLoader
import modelloaders.FileLoader
import modelloaders.ResourceLoader
import modelloaders.ResourceIdLoader
import modelloaders.StringLoader
import modelloaders.AssetLoader
import modelloaders.ContentResolverLoader
import modelloaders.CustomModel
import streams.ContextLoader
import streams.UrlLoader
import rewinders.ResourceTransformer
import gif.GifDrawable
import gif.GifDecoderAdapter
import gif.GifProvider
import gifdecoder.AnimatedImage

const val ZERO_INT = 0

fun buildTrackingParams(fix: LocationFix): ParamsBuilder {
    val params = ParamsBuilder()
    params.addKeyValue(fix.latitude, "latitude_coarse")
    params.addKeyValue(fix.longitude, "longitude_coarse")
    params.addKeyValue(fix.connectionState, "vpn_status")
    params.addKeyValue(fix.movementState, "connection_status")
    params.addPair("postal_code", fix.sessionId)
    params.addPair("app", fix.source)
    return params
}

/**
 * build() on backing runs before the size check. A non-positive size returns the shared
 * Params.EMPTY instead of this, so callers may not get the same instance back.
 */
inline fun Params.orEmpty(): Params {
    backing.build()
    return if (size() <= ZERO_INT) Params.EMPTY else this
}

/**
 * Returns null when no handler is given. proxyType must be an interface, as Proxy requires, and it
 * must be visible from the class loader that loaded this file's code. The cast cannot fail because
 * the proxy implements exactly proxyType.
 */
fun <T> newProxy(proxyType: Class<T>, handler: InvocationHandler?): T? {
    return if (handler == null) null
    else proxyType.cast(
        Proxy.newProxyInstance(
            object {}.javaClass.classLoader,
            arrayOf<Class<*>>(proxyType),
            handler
        ))
}

/**
 * Unlike the standard-library requireNotNull, this throws NullPointerException, and its message is
 * prefix alone.
 */
fun requireNotNull(value: Any?, prefix: String) {
    if (value == null) {
        throw NullPointerException(prefix + "")
    }
}

/**
 * Converts in place: index 0 is latitude and index 1 is longitude, and both are overwritten. An
 * array shorter than two elements throws on the destructuring line.
 */
fun wgs84ToGcj02(coordinates: DoubleArray) {
    val (wgsLat, wgsLng) = coordinates

    fun transformLatitude(x: Double, y: Double): Double {
        var latitude = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        latitude += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        latitude += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        latitude += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return latitude
    }

    fun transformLongitude(x: Double, y: Double): Double {
        var longitude = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        longitude += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        longitude += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        longitude += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return longitude
    }

    // Points outside the covered bounding box are returned unchanged.
    val gcj = if (wgsLng < 72.004 || wgsLng > 137.8347 || wgsLat < 0.8293 || wgsLat > 55.8271) Coordinate(wgsLat, wgsLng) else {
        // Offsets are taken from (35, 105). At exactly lat 35, lng 105 both are 0, and the helpers
        // return only their constant terms, -100 and 300.
        val adjustedLng = wgsLng - 105.0
        val adjustedLat = wgsLat - 35.0
        // Both helpers take the longitude offset first and the latitude offset second.
        val transformedLat = transformLatitude(adjustedLng, adjustedLat)
        val transformedLng = transformLongitude(adjustedLng, adjustedLat)
        // Despite its name, this holds 1 − k·sin²(lat) for the constant k. sqrtEcc is its root, so
        // eccentricity * sqrtEcc is that term to the power 1.5.
        val eccentricity = 1 - 6.693421622965943E-3 * sin(wgsLat / 180.0 * PI) * sin(wgsLat / 180.0 * PI)
        val sqrtEcc = sqrt(eccentricity)
        // Each shift is divided by a radius built from 6.378137E6 and the term above, then scaled
        // by 180/PI to turn it into degrees. The longitude radius carries cos(lat), which the
        // bounding-box check keeps well above zero (lat ≤ 55.8271), so that division cannot blow
        // up.
        val offset = doubleArrayOf(transformedLat * 180.0 / (6.378137E6 * (1 - 6.693421622965943E-3) / (eccentricity * sqrtEcc) * PI), transformedLng * 180.0 / (6.378137E6 / sqrtEcc * cos(wgsLat / 180.0 * PI) * PI))
        Coordinate(wgsLat + offset[0], wgsLng + offset[1])
    }

    // For a point outside the box, e.g. (48.85, 2.35), these writes store the same values back.
    coordinates[0] = gcj.lat
    coordinates[1] = gcj.lng
}

/**
 * Copies until read returns -1; a read of 0 bytes keeps the loop going. Neither stream is closed.
 * The count is a Long, so copies past 2 GiB are still counted.
 */
@Throws(IOException::class)
fun copyStream(input: InputStream, output: OutputStream): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(8192)
    var bytes = input.read(buffer)
    while (bytes >= 0) {
        output.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = input.read(buffer)
    }
    return bytesCopied
}

/**
 * Glide's append puts an entry behind those already registered for the same types, so earlier
 * calls here are tried first. The order of these calls therefore sets decoding priority.
 */
fun registerGlideComponents(builder: Glide, modules: ArrayList<OkHttpGlideModule>): Registry {
    val context = builder.glideContext.applicationContext
    val glideModules = builder.glideContext.experiments

    val preRegisteredCount = Registry()

    // Header parsers are added under the registry's lock and before anything reads
    // getImageHeaderParsers(), so GifProvider and Downsampler below are built with both of them.
    val resourceEncoders = preRegisteredCount.imageHeaderParserRegistry
    synchronized(resourceEncoders) {
        resourceEncoders.parsers.add(EncoderA())
    }
    val sourceEncoder = preRegisteredCount.imageHeaderParserRegistry
    synchronized(sourceEncoder) {
        sourceEncoder.parsers.add(EncoderB())
    }
    val resourceCount = context.resources

    val registeredResources = preRegisteredCount.getImageHeaderParsers()
    val gifDrawables = GifProvider(
        context,
        registeredResources,
        builder.bitmapPool,
        builder.arrayPool
    )
    val bytesCA = PoolWrapper(
        builder.bitmapPool,
        AdInspectorCallback(7)
    )
    val downsampler = Downsampler(
        preRegisteredCount.getImageHeaderParsers(),
        resourceCount.displayMetrics,
        builder.bitmapPool,
        builder.arrayPool
    )

    val imageDecoder: Decoder
    val frameDecoder: Decoder

    // The experiment switches both bitmap decoders to the frame-based implementation.
    if (glideModules.map.containsKey(GlideBuilder.EnableImageDecoderForBitmaps::class.java)) {
        imageDecoder = FrameDecoder(1)
        frameDecoder = FrameDecoder(0)
    } else {
        frameDecoder = ByteBufferBitmapDecoder(downsampler, 0)
        imageDecoder = ConverterFactory(2, downsampler, builder.arrayPool)
    }

    preRegisteredCount.append("Animation", InputStream::class.java, Drawable::class.java, ModelAdapter(
        TooltipManager(
            19,
            registeredResources,
            builder.arrayPool
        ),
        1))
    preRegisteredCount.append("Animation", ByteBuffer::class.java, Drawable::class.java, ModelAdapter(
        TooltipManager(
            19,
            registeredResources,
            builder.arrayPool
        ),
        0))
    val context1 = ContentUriLoader(context)
    val resourceTranscoder = TranscoderRegistry(1)
    val bitmapEncoder = ResourceEncoder(
        builder.arrayPool
    )

    val compareVersion = ByteArrayTransformer(2, 0.toByte())

    val contentResolver = context.contentResolver

    preRegisteredCount.append(
        ByteBuffer::class.java, ModelFactory(2)
    )

    preRegisteredCount.append(
        InputStream::class.java, DispatchAdapter(builder.arrayPool, 11)
    )

    preRegisteredCount.append("Bitmap", ByteBuffer::class.java, Bitmap::class.java, frameDecoder)

    val assets = "Bitmap"

    preRegisteredCount.append(assets, InputStream::class.java, Bitmap::class.java, imageDecoder)

    // Skipped when the build fingerprint is "robolectric". In that case ParcelFileDescriptor
    // bitmaps go only through bytesCA, appended further down.
    if (!"robolectric".equals(Build.FINGERPRINT)) {

        val pfdDecoder = ByteBufferBitmapDecoder(downsampler, 1)

        preRegisteredCount.append("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, pfdDecoder)
    }

    preRegisteredCount.append("Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java, PoolWrapper(
        builder.bitmapPool, TransitHelper(6)
    ))
    preRegisteredCount.append("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, bytesCA)
    val classSimpleLoader = SimpleLoader.IDENTITY

    preRegisteredCount.append( Bitmap::class.java, Bitmap::class.java,  classSimpleLoader)
    preRegisteredCount.append("Bitmap", Bitmap::class.java, Bitmap::class.java, IdentityTranscoder(0))
    preRegisteredCount.append( Bitmap::class.java,  bitmapEncoder)
    preRegisteredCount.append("BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java, ConverterFactory(resourceCount, frameDecoder))
    preRegisteredCount.append("BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java, ConverterFactory(resourceCount, imageDecoder))
    preRegisteredCount.append("BitmapDrawable", ParcelFileDescriptor::class.java, BitmapDrawable::class.java, ConverterFactory(resourceCount, bytesCA))
    preRegisteredCount.append( BitmapDrawable::class.java,  TooltipManager(15, builder.bitmapPool, bitmapEncoder))
    val context0 = "Animation"
    preRegisteredCount.append(context0, InputStream::class.java, GifDrawable::class.java, GifDecoderAdapter(registeredResources, gifDrawables, builder.arrayPool))
    preRegisteredCount.append("Animation", ByteBuffer::class.java, GifDrawable::class.java, gifDrawables)

    preRegisteredCount.append( GifDrawable::class.java,  AdInspectorCallback(11))

    preRegisteredCount.append( AnimatedImage::class.java, AnimatedImage::class.java,  classSimpleLoader)
    preRegisteredCount.append("Bitmap", AnimatedImage::class.java, Bitmap::class.java, AnimatedBitmapDecoder(builder.bitmapPool))
    preRegisteredCount.append("legacy_append", Uri::class.java, Drawable::class.java, context1)
    val transcodeBitmapDrawable = "legacy_append"

    preRegisteredCount.append(transcodeBitmapDrawable, Uri::class.java, Bitmap::class.java, ConverterFactory(1, context1, builder.bitmapPool))
    preRegisteredCount.register(ResourceTransformer(0))
    preRegisteredCount.append( File::class.java, ByteBuffer::class.java, SimpleLoader(3))
    val outputType = FileLoader(ModelFactory(5))

    preRegisteredCount.append( File::class.java, InputStream::class.java,  outputType)
    val resourceClass = "legacy_append"

    preRegisteredCount.append(resourceClass, File::class.java, File::class.java, IdentityTranscoder(2))

    preRegisteredCount.append( File::class.java, ParcelFileDescriptor::class.java, FileLoader(ModelFactory(4)))

    preRegisteredCount.append( File::class.java, File::class.java,  classSimpleLoader)
    preRegisteredCount.register(InputStreamRewinder.Factory( builder.arrayPool))

    // The same Robolectric check applies to this registration.
    if (!"robolectric".equals(Build.FINGERPRINT)) {

        preRegisteredCount.register(ResourceTransformer(2))
    }
    val context2 = context
    val classResourceIdLoader = ResourceLoader(context2, 2)

    val classResourceLoader = ResourceLoader(context2,  0)

    val resourceUriLoader = ResourceLoader(context2, 1)

    // int and Integer are distinct classes, so a loader registered for one is not found for the
    // other. That is why each resource-id loader is added for both.
    preRegisteredCount.append( Int::class.javaPrimitiveType!!, InputStream::class.java,  classResourceIdLoader)

    preRegisteredCount.append( Int::class.javaObjectType, InputStream::class.java,  classResourceIdLoader)

    preRegisteredCount.append( Int::class.javaPrimitiveType!!, AssetFileDescriptor::class.java,  classResourceLoader)

    preRegisteredCount.append( Int::class.javaObjectType, AssetFileDescriptor::class.java,  classResourceLoader)

    preRegisteredCount.append( Int::class.javaPrimitiveType!!, Drawable::class.java,  resourceUriLoader)

    preRegisteredCount.append( Int::class.javaObjectType, Drawable::class.java,  resourceUriLoader)

    val uriDrawableLoader = ResourceLoader(context2, 5)

    preRegisteredCount.append( Uri::class.java, InputStream::class.java,  uriDrawableLoader)

    val fileLoader = ResourceLoader(context2, 4)

    preRegisteredCount.append( Uri::class.java, AssetFileDescriptor::class.java,  fileLoader)

    val urlLoader = ResourceIdLoader(resourceCount, 2)

    val stringLoader = ResourceIdLoader(resourceCount,  0)

    val int = ResourceIdLoader(resourceCount, 1)

    preRegisteredCount.append( Int::class.javaObjectType, Uri::class.java,  urlLoader)

    preRegisteredCount.append( Int::class.javaPrimitiveType!!, Uri::class.java,  urlLoader)

    preRegisteredCount.append( Int::class.javaObjectType, AssetFileDescriptor::class.java,  stringLoader)

    preRegisteredCount.append( Int::class.javaPrimitiveType!!, AssetFileDescriptor::class.java,  stringLoader)

    preRegisteredCount.append( Int::class.javaObjectType, InputStream::class.java,  int)

    preRegisteredCount.append( Int::class.javaPrimitiveType!!, InputStream::class.java,  int)
    val assetStringLoader = StringLoader(0)

    preRegisteredCount.append( String::class.java, InputStream::class.java,  assetStringLoader)
    preRegisteredCount.append( Uri::class.java, InputStream::class.java,  StringLoader(0))
    val assetAssetLoader = SimpleLoader(6)

    preRegisteredCount.append( String::class.java, InputStream::class.java,  assetAssetLoader)

    preRegisteredCount.append( String::class.java, ParcelFileDescriptor::class.java, SimpleLoader(5))

    preRegisteredCount.append( String::class.java, AssetFileDescriptor::class.java, SimpleLoader(4))
    val assetManagerStreamLoader = AssetLoader(context2.assets, 1)

    preRegisteredCount.append( Uri::class.java, InputStream::class.java,  assetManagerStreamLoader)

    val assetStreamLoader = AssetLoader(context2.assets, 0)

    preRegisteredCount.append( Uri::class.java, AssetFileDescriptor::class.java,  assetStreamLoader)

    preRegisteredCount.append( Uri::class.java, InputStream::class.java, ResourceLoader(context2, 6))

    preRegisteredCount.append( Uri::class.java, InputStream::class.java, ResourceLoader(context2, 7))

    preRegisteredCount.append( Uri::class.java, InputStream::class.java, ContextLoader(context2, InputStream::class.java))
    val resourceStreamLoader = ContextLoader(context2, ParcelFileDescriptor::class.java)

    preRegisteredCount.append( Uri::class.java, ParcelFileDescriptor::class.java,  resourceStreamLoader)
    val intrinsicSimpleLoader = ContentResolverLoader(contentResolver, 2)

    preRegisteredCount.append( Uri::class.java, InputStream::class.java,  intrinsicSimpleLoader)
    val urlStreamLoader = ContentResolverLoader(contentResolver, 1)

    preRegisteredCount.append( Uri::class.java, ParcelFileDescriptor::class.java,  urlStreamLoader)

    preRegisteredCount.append( Uri::class.java, AssetFileDescriptor::class.java, ContentResolverLoader(contentResolver, 0))

    preRegisteredCount.append( Uri::class.java, InputStream::class.java, SimpleLoader(7))

    preRegisteredCount.append( URL::class.java, InputStream::class.java, UrlLoader())
    val simpleLoader = ResourceLoader(context2, 3)

    preRegisteredCount.append( Uri::class.java, File::class.java,  simpleLoader)

    preRegisteredCount.append( CustomModel::class.java, InputStream::class.java,  StringLoader(1))

    preRegisteredCount.append( ByteArray::class.java, ByteBuffer::class.java, SimpleLoader(1))

    preRegisteredCount.append( ByteArray::class.java, InputStream::class.java, SimpleLoader(2))

    preRegisteredCount.append( Uri::class.java, Uri::class.java,  classSimpleLoader)

    preRegisteredCount.append( Drawable::class.java, Drawable::class.java,  classSimpleLoader)

    val classIdentityTranscoder = "legacy_append"
    preRegisteredCount.append(classIdentityTranscoder, Drawable::class.java, Drawable::class.java, IdentityTranscoder(1))

    preRegisteredCount.register( Bitmap::class.java, BitmapDrawable::class.java, DispatchAdapter(resourceCount, 24))

    preRegisteredCount.register( Bitmap::class.java,  ByteArray::class.java,  compareVersion)

    preRegisteredCount.register( Drawable::class.java,  ByteArray::class.java, DataHolder(builder.bitmapPool,  compareVersion,  resourceTranscoder))

    preRegisteredCount.register( GifDrawable::class.java, ByteArray::class.java,  resourceTranscoder)

    val stringBytesResourceEncoder = "legacy_append"
    val byteBufferBitmapDecoder = PoolWrapper(builder.bitmapPool, AppExecutors(6))
    preRegisteredCount.append(stringBytesResourceEncoder, ByteBuffer::class.java, Bitmap::class.java, byteBufferBitmapDecoder)

    preRegisteredCount.append(stringBytesResourceEncoder, ByteBuffer::class.java, BitmapDrawable::class.java, ConverterFactory(resourceCount, byteBufferBitmapDecoder))

    // Modules run after every default is in place, so their own append calls land behind the
    // defaults. AbstractMethodError is reported as an IllegalStateException naming the module
    // class.
    for (glideModule in modules) {
        try {
            glideModule.registerComponents(preRegisteredCount)
        } catch (e: AbstractMethodError) {
            throw IllegalStateException("Attempting to register a Glide v3 module. If you see this, you or one of your dependencies may be including Glide v3 even though you're using Glide v4. You'll need to find and remove (or update) the offending dependency. The v3 module name is: ${glideModule.javaClass.name}", e)
        }
    }

    return preRegisteredCount
}

fun readJvmSignature(
    proto: ProtoMessage,
    nameResolver: NameResolver,
    typeTable: TypeTable,
    requireSetter: Boolean,
    requireGetter: Boolean,
    requireField: Boolean
): MemberSignature? {
    // Without the propertySignature extension the result is null, whatever the flags.
    val signature = proto.getExtensionOrNull(JvmProtoBuf.propertySignature)
    return when {
        signature == null -> null
        requireSetter -> {
            val type = JvmProtoBufUtil.getSignature(
                proto, nameResolver, typeTable, requireField
            )
            type?.let { AppStartupHelper.toSignatureKey(it) }
        }
        // `and` binds tighter than `==` here. Only when bit 2 of flags is set is syntheticMethod
        // read; its name and descriptor are joined, e.g. "foo" + "()V" gives "foo()V".
        requireGetter && signature.flags and 2 == 2 -> {
            val setter = signature.syntheticMethod
            val setterName = nameResolver.getString(setter.name)
            val setterDesc = nameResolver.getString(setter.desc)
            MemberSignature(setterName + setterDesc)
        }
        else -> null
    }
}

// Mask bits 8 and 16 turn off the first and second lookup respectively.
fun readJvmSignature(
    proto: ProtoMessage,
    nameResolver: NameResolver,
    typeTable: TypeTable,
    mask: Int
): MemberSignature? {
    // requireField is always true here. Mask 8 skips the first branch and lets the second run;
    // mask 24 turns both off and always yields null.
    return readJvmSignature(proto, nameResolver, typeTable, (mask and 8) == 0, (mask and 0x10) == 0, true)
}

/**
 * Values go out in HashMap iteration order, which is unspecified. loadUserShortcuts rebuilds the
 * map by id, so order does not matter.
 */
fun serializeShortcuts(shortcuts: HashMap<String, MapItemContract>): String {
    val jsonArray = JSONArray()

    for (key in shortcuts.keys) {
        shortcuts[key]?.let { jsonArray.put(it.toJson()) }
    }

    return jsonArray.toString()
}

/**
 * The Scope argument is ignored.
 */
inline operator fun KeyBlock.invoke(p: Scope): Any? {
    return this.invoke()
}

/**
 * A null receiver, or any type other than MapItem and ClusterShortcut, gives an empty object. Keys
 * must match parseStopShortcut and parseRouteShortcut. "stationfromid" is written only for
 * ClusterShortcut, and the loader uses it to tell the two apart.
 */
fun MapItemContract?.toJson(): JSONObject {
    val jsonObject = JSONObject()
    // A JSONException is only printed, and the object keeps the fields put so far.
    try {
        if (this == null) {
            return jsonObject
        }
        if (this is MapItem) {
            jsonObject.put("id", this.id)
            jsonObject.put("name", this.name)
            jsonObject.put("stationid", this.key)
            jsonObject.put("json", this.properties)
            jsonObject.put("type", this.type.name)
            jsonObject.put("timestamp", this.timestamp)
        } else if (this is ClusterShortcut) {
            jsonObject.put("id", this.id)
            jsonObject.put("name", this.name)
            jsonObject.put("stationfromid", this.stationFromId)
            jsonObject.put("stationtoid", this.stationToId)
            jsonObject.put("stationfromname", this.stationFromName)
            jsonObject.put("stationtoname", this.stationToName)
            jsonObject.put("fromplace", this.fromPlace)
            jsonObject.put("toplace", this.toPlace)
            jsonObject.put("timestamp", this.timestamp)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    return jsonObject
}

fun loadUserShortcuts(context: Context): HashMap<String, MapItemContract> {
    Logger2.logDebug("N", "loadUserShortcuts")
    val mShortcutFavouriteList = HashMap<String, MapItemContract>()
    // The preference file and key must match those in saveUserShortcuts.
    val preference = context.getSharedPreferences("ShortcutFavouritePref", Context.MODE_PRIVATE)
    val shortcuts = preference.getString("ShortcutFavouriteListPref", "")

    // A JSONException stops the loop but keeps the entries already parsed. An unknown "type" name
    // makes PlaceKind.valueOf throw IllegalArgumentException, which is not caught here.
    try {
        // An empty stored string, which is the default when nothing was saved, yields an empty
        // map.
        if (shortcuts!!.isNotEmpty()) {
            val jsonArray = JSONArray(shortcuts)
            Logger2.logDebug("N", "loadUserShortcuts [" + jsonArray.length() + "] in array")
            var i1 = 0
            while (i1 < jsonArray.length()) {
                val pref: MapItemContract
                // The presence of "stationfromid" decides the type. A later entry with the same id
                // replaces an earlier one.
                if (jsonArray.getJSONObject(i1).has("stationfromid")) {
                    pref = parseRouteShortcut(jsonArray.getJSONObject(i1))
                    mShortcutFavouriteList[pref.id] = pref
                } else {
                    pref = parseStopShortcut(jsonArray.getJSONObject(i1))
                    mShortcutFavouriteList[pref.id] = pref
                }
                ++i1
            }
        }
    } catch (ex: JSONException) {
        ex.printStackTrace()
    }

    Logger2.logDebug("N", "loadUserShortcuts [" + mShortcutFavouriteList.size + "] returned")
    return mShortcutFavouriteList
}

fun throwGlideModuleError(
    clazz: Class<*>,
    e: ReflectiveOperationException
): Nothing {
    throw RuntimeException(
        "Unable to instantiate GlideModule implementation for ${clazz}", e
    )
}

/**
 * The class needs an accessible no-argument constructor. A missing class becomes
 * IllegalArgumentException. Reflective failures, and a class that is not an OkHttpGlideModule,
 * become RuntimeException.
 */
fun instantiateGlideModule(className: String): OkHttpGlideModule {
    val clazz = try {
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        throw IllegalArgumentException("Unable to find GlideModule implementation", e)
    }

    val instance: Any = try {
        clazz.getDeclaredConstructor().newInstance()
    } catch (e: InstantiationException) {
        throwGlideModuleError(clazz, e)
    } catch (e: IllegalAccessException) {
        throwGlideModuleError(clazz, e)
    } catch (e: NoSuchMethodException) {
        throwGlideModuleError(clazz, e)
    } catch (e: InvocationTargetException) {
        throwGlideModuleError(clazz, e)
    }

    return instance as? OkHttpGlideModule
        ?: throw RuntimeException("Expected instanceof GlideModule, but found: $instance")
}

/**
 * The result keeps this set's iteration order with element last. An element already present leaves
 * the size unchanged.
 */
public operator fun <T> Set<T>.plus(element: T): LinkedHashSet<T> {
    val result = LinkedHashSet<T>(mapCapacity(size + 1))
    result.addAll(this)
    result.add(element)
    return result
}

public operator fun <T> Set<T>.plus(elements: Collection<T>): LinkedHashSet<T> {
    val result = LinkedHashSet<T>(
        mapCapacity(
            when (elements) {
                is Collection<*> -> this.size + elements.size
                else -> this.size * 2
            }))
    result.addAll(this)
    result.addAll(elements)
    return result
}

fun InputStream.readBytes(): ByteArray {
    // available() is only an estimate. It only sizes the first buffer, never below 8192, and the
    // copy still reads to end of stream. The stream is not closed.
    val buffer = ByteArrayOutputStream(max(8192, this.available()))
    copyStream(this, buffer)
    return buffer.toByteArray()
}

/**
 * Replaces the whole stored list. apply() writes asynchronously and reports no failure.
 */
inline fun saveUserShortcuts(context: Context, shortcuts: HashMap<String, MapItemContract>) {
    val mShortcutFavouritePref = context.getSharedPreferences("ShortcutFavouritePref", Context.MODE_PRIVATE)
    val editor = mShortcutFavouritePref.edit()

    try {
        editor.putString("ShortcutFavouriteListPref", serializeShortcuts(shortcuts))
        editor.apply()
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

fun singletonSet(element: Any?): Set<Any?> {
    // Returns an immutable one-element set; a null element is allowed.
    return Collections.singleton(element)
}

fun parseStopShortcut(jsonObject: JSONObject): MapItem {
    val _id = jsonObject.getString("id")
    val name = jsonObject.getString("name")
    val key = jsonObject.getString("stationid")
    // getString and getLong throw JSONException when a key is missing. A missing "json" leaves an
    // empty object, and a missing "type" becomes CLUSTER.
    val timestamp = jsonObject.getLong("timestamp")
    var properties: JSONObject? = JSONObject()

    if (jsonObject.has("json")) {
        properties = jsonObject.getJSONObject("json")
    }

    lateinit var type: PlaceKind
    if (jsonObject.has("type")) {
        type = PlaceKind.valueOf(jsonObject.getString("type"))
    } else {
        type = PlaceKind.CLUSTER
    }

    val mapItem = MapItem(_id, name, key, properties, type)
    mapItem.timestamp = timestamp
    return mapItem
}

fun parseRouteShortcut(jsonObject: JSONObject): ClusterShortcut {
    val _id = jsonObject.getString("id")
    val name = jsonObject.getString("name")
    val fromStationId = jsonObject.getString("stationfromid")
    val toStationId = jsonObject.getString("stationtoid")
    val fromStationName = jsonObject.getString("stationfromname")
    val toStationName = jsonObject.getString("stationtoname")
    val fromPlace = jsonObject.getString("fromplace")
    val toPlace = jsonObject.getString("toplace")
    val timestamp = jsonObject.getLong("timestamp")

    val clusterShortcut = ClusterShortcut(_id, name, fromStationId, toStationId, fromStationName, toStationName, fromPlace, toPlace)
    clusterShortcut.timestamp = timestamp
    return clusterShortcut
}

/**
 * Sorts the receiver in place, so callers see their list reordered.
 */
fun List<String>.joinSorted(): String {
    Collections.sort(this)
    val builder = StringBuilder(this.size * 16)
    for (index in this.indices) {
        // The check is always true, so every element gets a leading space and trim() drops the
        // first one. For example, ["b", "a"] becomes " a b" and then "a b". trim() also strips
        // whitespace at the outer ends of the first and last element.
        if (index < this.size) {
            builder.append(" ")
        }
        builder.append(this[index])
    }
    return builder.toString().trim()
}

fun startCoroutine(block: SuspendBlock, receiver: Continuation<Any?>, completion: Continuation<Any?>) {
    try {
        // If creating or starting the coroutine throws, completion is resumed with that failure
        // and the exception is still rethrown to the caller.
        val handle = PolylineDecoder.intercepted(PolylineDecoder.createCoroutineUnintercepted(block, receiver, completion))
        CoroutineRunner.resumeCancellableWith(UnitHolder, handle)
    } catch (e: Throwable) {
        completion.resumeWith(CoroutineIntrinsics.createFailure(e))
        throw e
    }
}

// Mask bits 1, 2 and 4 reset notNull, mutable and lowerBounds respectively.
fun createTypeAnnotation(usage: Int, notNull: Boolean, lowerBounds: JavaTypeParameter?, mask: Int): TypeAnnotation {
    val isNotNull = if ((mask and 1) != 0) false else notNull
    val mutable = (mask and 2) == 0
    val bound = if ((mask and 4) != 0) null else lowerBounds
    // For example, mask 5 gives isNotNull false, bound null and mutable true. A kept bound is
    // wrapped in a one-element set; a null bound stays null.
    return TypeAnnotation(usage, mutable, isNotNull, bound?.let { singletonSet(bound) }, 34)
}

/**
 * The message is formatted only when the check fails.
 */
inline fun checkVerified(errorMessage: String, foundShortcuts: Boolean, template: Any?) {
    if (!foundShortcuts) {
        throw VerifyException(TransitionState.lenientFormat(errorMessage, template))
    }
}
