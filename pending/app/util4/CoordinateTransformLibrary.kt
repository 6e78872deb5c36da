package app.util4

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
import java.io.File
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer
import builders.Params
import app.keys.KeyBlock
import app.util.Scope
import app.support.AdInspectorCallback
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

/**
 * build() on backing runs before the size check. A non-positive size returns the shared
 * Params.EMPTY instead of this, so callers may not get the same instance back.
 */
inline fun Params.orEmpty(): Params {
    backing.build()
    return if (size() <= ZERO_INT) Params.EMPTY else this
}

/**
 * Glide's append puts an entry behind those already registered for the same types, so earlier
 * calls here are tried first. The order of these calls therefore sets decoding priority.
 */
fun registerGlideComponents(builder: Glide, modules: ArrayList<OkHttpGlideModule>): Registry {
    val context = builder.glideContext.applicationContext
    val glideModules = builder.glideContext.experiments

    // Each call builds a fresh Registry, so nothing registered on an earlier one carries over.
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
    // The downsampler is shared by the default bitmap decoders and by the ParcelFileDescriptor
    // decoder further down, which uses it even when the experiment is on.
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

    // In Glide's default bucket order "Animation" precedes "Bitmap" and "BitmapDrawable", so
    // decoders in this bucket come ahead of those when several match.
    preRegisteredCount.append("Animation", InputStream::class.java, Drawable::class.java, ModelAdapter(
        TooltipManager(
            19,
            registeredResources,
            builder.arrayPool
        ),
        1))
    // This is a separate TooltipManager instance from the InputStream one; only the ModelAdapter
    // flag differs, 1 there and 0 here.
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

    // compareVersion and resourceTranscoder also feed DataHolder for Drawable to ByteArray, so
    // changing either changes that path as well.
    val compareVersion = ByteArrayTransformer(2, 0.toByte())

    val contentResolver = context.contentResolver

    // Two-argument appends with a data class register encoders, here for ByteBuffer and
    // InputStream sources.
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
    // This is appended after pfdDecoder, so outside Robolectric bytesCA is only the fallback for
    // ParcelFileDescriptor.
    preRegisteredCount.append("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, bytesCA)
    val classSimpleLoader = SimpleLoader.IDENTITY

    // The single SimpleLoader.IDENTITY instance serves every model that is already its own data:
    // Bitmap, AnimatedImage, File, Uri and Drawable.
    preRegisteredCount.append( Bitmap::class.java, Bitmap::class.java,  classSimpleLoader)
    preRegisteredCount.append("Bitmap", Bitmap::class.java, Bitmap::class.java, IdentityTranscoder(0))
    preRegisteredCount.append( Bitmap::class.java,  bitmapEncoder)
    // These three wrap the same decoders as the Bitmap entries, so BitmapDrawable decoding follows
    // the experiment too. The ParcelFileDescriptor one wraps only bytesCA, never pfdDecoder.
    preRegisteredCount.append("BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java, ConverterFactory(resourceCount, frameDecoder))
    preRegisteredCount.append("BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java, ConverterFactory(resourceCount, imageDecoder))
    preRegisteredCount.append("BitmapDrawable", ParcelFileDescriptor::class.java, BitmapDrawable::class.java, ConverterFactory(resourceCount, bytesCA))
    // BitmapDrawable encoding reuses the same bitmapEncoder instance as Bitmap.
    preRegisteredCount.append( BitmapDrawable::class.java,  TooltipManager(15, builder.bitmapPool, bitmapEncoder))
    val context0 = "Animation"
    // InputStream GIFs go through the same GifProvider that decodes ByteBuffer GIFs directly.
    preRegisteredCount.append(context0, InputStream::class.java, GifDrawable::class.java, GifDecoderAdapter(registeredResources, gifDrawables, builder.arrayPool))
    preRegisteredCount.append("Animation", ByteBuffer::class.java, GifDrawable::class.java, gifDrawables)

    preRegisteredCount.append( GifDrawable::class.java,  AdInspectorCallback(11))

    preRegisteredCount.append( AnimatedImage::class.java, AnimatedImage::class.java,  classSimpleLoader)
    preRegisteredCount.append("Bitmap", AnimatedImage::class.java, Bitmap::class.java, AnimatedBitmapDecoder(builder.bitmapPool))
    // This ContentUriLoader serves Uri to Drawable directly and, wrapped in ConverterFactory, Uri
    // to Bitmap as well.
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
    // InputStream rewinding takes its buffers from the shared array pool.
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

    // Uri to InputStream gets many loaders below. For a given Uri, Glide uses those that report
    // handling it, in the order appended here, and moves to the next one when one fails.
    preRegisteredCount.append( Uri::class.java, InputStream::class.java,  uriDrawableLoader)

    val fileLoader = ResourceLoader(context2, 4)

    preRegisteredCount.append( Uri::class.java, AssetFileDescriptor::class.java,  fileLoader)

    val urlLoader = ResourceIdLoader(resourceCount, 2)

    val stringLoader = ResourceIdLoader(resourceCount,  0)

    val int = ResourceIdLoader(resourceCount, 1)

    // These ResourceIdLoader entries come after the ResourceLoader ones above for the Int to
    // InputStream and Int to AssetFileDescriptor pairs, so they are tried later for those.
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

    // String to InputStream already has assetStringLoader, so this loader is tried after it.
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
    // Glide places "legacy_append" after all named buckets, so these ByteBuffer decoders come
    // after the ones in "Bitmap" and "BitmapDrawable".
    preRegisteredCount.append(stringBytesResourceEncoder, ByteBuffer::class.java, Bitmap::class.java, byteBufferBitmapDecoder)

    preRegisteredCount.append(stringBytesResourceEncoder, ByteBuffer::class.java, BitmapDrawable::class.java, ConverterFactory(resourceCount, byteBufferBitmapDecoder))

    // Modules run after every default is in place, so their own append calls land behind the
    // defaults. AbstractMethodError is reported as an IllegalStateException naming the module
    // class.
    for (glideModule in modules) {
        try {
            // A v3 module has no registerComponents(Registry), so this call fails with
            // AbstractMethodError.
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
        // With requireSetter true this branch is final even when it yields null; the
        // syntheticMethod branch is not tried.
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
 * The Scope argument is ignored.
 */
inline operator fun KeyBlock.invoke(p: Scope): Any? {
    return this.invoke()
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
    // Elements already present keep their position; new ones follow in the order of elements.
    result.addAll(elements)
    return result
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
