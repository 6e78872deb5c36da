package app.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import app.annotations.Annotations
import app.annotations.CompositeAnnotations
import app.annotations.EmptyAnnotations
import app.base.MarkerEntry
import app.builtins.ReflectNames
import app.builtins.ReflectionTypes
import app.bundle.MapRequestListener
import app.bundle.TextCase
import app.core.Callback
import app.core.Component
import app.deferred.DeferredProjection
import app.descriptors.ClassDescriptor
import app.util.DisplayUtils
import app.erasure.UpperBoundEraser
import app.errors.ErrorKind
import app.errors.ErrorTypes
import app.javamodel.JavaType
import app.jvm.JvmPrimitives
import app.lazyjava.JavaResolverComponents
import app.lazyjava.LazyJavaAnnotations
import app.lazyjava.TypeParameterResolver
import app.subscription2.Logger2
import app.lookup.LookupLocation
import app.map.MapFragment
import app.modules.BuiltInsLookup
import app.names.ClassIdentifier
import app.names.SimpleName
import app.naming.DescriptorNames
import app.nullability.NullabilityAnnotations
import app.platform.ClassMapper
import app.platform.MutabilityMaps
import app.projection.Projections
import app.ranges.ArgumentRange
import app.reflectjava.ReflectArrayType
import app.reflectjava.ReflectClass
import app.reflectjava.ReflectClassifierType
import app.reflectjava.ReflectPrimitiveType
import app.reflectjava.ReflectTypeParameter
import app.reflectjava.ReflectWildcardType
import app.registry.Entry
import app.resolve.ResolverContext
import app.consent2.RouteViewModel
import app.scopes.ClassifierScope
import app.shared.TypeAttributeDefaults
import com.google.android.material.color.MaterialColors
import app.typeattrs.JavaNames
import app.typeattrs.JavaTypeAttributes
import app.typeattrs.RawType
import app.types.AttributeConversions
import app.types.KotlinType
import app.types.LazyType
import app.types.SimpleType
import app.types.StarProjections
import app.types.TypeConstructor
import app.types.TypeFactory
import app.types.TypeProjection
import app.types.TypeProjectionImpl
import app.types.UnwrappedType
import util.StringUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.tubesock.WebSocketException
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import com.melvovio.isubway.view.StrokedTextView
import java.lang.reflect.Method
import java.net.URI
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import org.json.JSONException
import org.json.JSONObject

/**
 * Every method reads state, target and extra as its own types (HashMap, Paint, URI,
 * ResolverContext, ...), so an instance only works for the calls whose casts match how it was
 * built or filled; anything else throws ClassCastException.
 */
class MarkerFactory() : MapRequestListener, ViewBinding {
    var state: Any? = null
    var extra: Any? = null
    var target: Any? = null

    /**
     * Stores the arguments in their named fields. The other constructors map their arguments
     * differently.
     */
    constructor(state: Any?, target: Any?, extra: Any?) : this() {
        this.state = state
        this.target = target
        this.extra = extra
    }

    /**
     * The range goes to target, the methods array to extra and the single method to state. This is
     * a different order from the constructor above.
     */
    constructor(argumentRange: ArgumentRange, methods: Array<Method>?, method: Method?) : this() {
        target = argumentRange
        extra = methods
        state = method
    }

    /**
     * The component goes to state, the entry to extra and the callback to target.
     */
    constructor(component: Component?, entry: Entry?, callback: Callback?) : this() {
        state = component
        extra = entry
        target = callback
    }

    /**
     * Needs state to be a RouteViewModel, target a Context and extra a Runnable.
     */
    override fun onComplete() {
        Logger2.log("f", "onNetworkDataLoaded map revert complete")
        (state as RouteViewModel).loadNetworkStatus(target as Context, extra as Runnable)
    }

    override fun onFailed(errorMessage: String) {
        Logger2.log("f", "onNetworkDataLoaded map revert failed")
        AnalyticsManager.getInstance().logEvent("WARN_map_open_failed_no_fallback")
    }

    /**
     * Only valid when target holds the bound RelativeLayout.
     */
    override fun getRoot(): View {
        return target as RelativeLayout
    }

    /**
     * Draws the drawable centred on a light grey disc with a white disc inside it, leaving a thin
     * grey ring. The drawable must exist or the call throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun getCircleIcon(activity: FragmentActivity, drawableRes: Int): BitmapDescriptor? {
        val drawable = ContextCompat.getDrawable(activity, drawableRes)!!
        // One dp in pixels. For example, with dp(1f) = 2 and a 48 px icon, size = 48 + 2 * 4 * 2 =
        // 64.
        val density = DisplayUtils.dpToPx(1f)
        val size = (max(drawable.intrinsicWidth, drawable.intrinsicHeight)
                + density * 4 * 2).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Integer division can shift the drawable half a pixel up and left when the difference is
        // odd.
        val left = (size - drawable.intrinsicWidth) / 2
        val top = (size - drawable.intrinsicHeight) / 2
        drawable.setBounds(
            left,
            top,
            left + drawable.intrinsicWidth,
            top + drawable.intrinsicHeight
        )
        // The paints are created once and kept in target and extra, so later calls reuse them. A
        // non-Paint value already in those fields fails the cast.
        if (target == null) {
            target = Paint()
            (target as Paint).alpha = 160
            (target as Paint).color = Color.LTGRAY
            (target as Paint).isAntiAlias = true
        }
        if (extra == null) {
            extra = Paint()
            (extra as Paint).alpha = 255
            (extra as Paint).isFilterBitmap = true
            (extra as Paint).isDither = true
            (extra as Paint).color = Color.WHITE
        }
        // With the numbers above, the grey disc has radius 24 + 2 + 6 = 32, which is size / 2 and
        // fills the bitmap edge to edge. The white disc has radius 30, so the grey ring is one dp
        // wide.
        var radius = size / 2f
        var actualRadius = max(drawable.intrinsicWidth, drawable.intrinsicHeight) / 2f
        canvas.drawCircle(radius, radius, actualRadius + density + 3 * density, target as Paint)
        // Whitefied Label
        canvas.drawCircle(radius, radius, actualRadius + density + 2 * density, extra as Paint)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * state must be a HashMap keyed by drawable resource id. It doubles as the icon cache.
     */
    fun getMarkerIcon(
        appContext: Context,
        isSelected: Boolean,
        transportType: Int,
        markerColor: String?,
        mapFragment: MapFragment
    ): BitmapDescriptor? {
        var resId = 0
        // Map mode 4 picks the green variants. Every other mode overrides that with the plain
        // ones.
        if (isSelected) {
            resId =
                if (transportType == 1) R.drawable.stops_square_train_shadow_small_green else if (transportType == 3) R.drawable.stops_square_tram_shadow_small_green else R.drawable.stops_square_bus_shadow_small_green
            if (mapFragment.mapMode != 4) {
                resId =
                    if (transportType == 1) R.drawable.stops_square_train_shadow_small else if (transportType == 3) R.drawable.stops_square_tram_shadow_small else R.drawable.stops_square_bus_shadow_small
            }
        } else {
            // Unselected icons have no tram variant, so transport type 3 falls through to the bus
            // drawable here.
            resId =
                if (transportType == 1) R.drawable.stops_square_train_small_green else R.drawable.stops_square_bus_small_green
            if (mapFragment.mapMode != 4) {
                resId =
                    if (transportType == 1) R.drawable.stops_square_train_small else R.drawable.stops_square_bus_small
            }
        }
        var markerIcon: BitmapDescriptor? = null
        // The cache key is only the resource id, so a colour never takes part in the lookup.
        if ((this.state as HashMap<Int, Any>).containsKey(resId)) {
            markerIcon = (this.state as HashMap<Int, BitmapDescriptor>)[resId]
        }
        // Only uncoloured icons are cached
        if (markerIcon != null && (markerColor == null || markerColor.isEmpty())) {
            return markerIcon
        }
        // Returns null when the resource cannot be loaded, and nothing is cached.
        val drawable =
            ContextCompat.getDrawable(appContext, resId)
                ?: return null
        if (markerColor != null && markerColor.isNotEmpty()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. ADD
            // brightens the drawable's pixels by the given colour.
            val pcf = PorterDuffColorFilter(Color.parseColor(markerColor), PorterDuff.Mode.ADD)
            drawable.colorFilter = pcf
        }
        drawable.setBounds(
            0,
            0,
            drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
        val bm = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        drawable.draw(Canvas(bm))
        markerIcon = BitmapDescriptorFactory.fromBitmap(bm)
        // Coloured results are not stored, because they would share the resource id key with the
        // plain icon.
        if (markerColor == null || markerColor.isEmpty()) {
            (this.state as HashMap<Int, BitmapDescriptor>)[resId] = markerIcon
        }
        return markerIcon
    }

    /**
     * Needs target to be a ResolverContext, extra a TypeParameterResolver and state an
     * UpperBoundEraser. Returns null only when a type parameter cannot be resolved. An
     * unresolvable class throws.
     */
    fun resolveKotlinType(
        rawType: ReflectClassifierType,
        attributes: JavaTypeAttributes,
        lowerBound: SimpleType?
    ): SimpleType? {
        val context = target as ResolverContext
        val components = context.components as JavaResolverComponents
        // A given lower bound supplies its attributes, so both halves of a flexible pair share
        // them.
        val typeAttributes = lowerBound?.attributes()
            ?: AttributeConversions.fromAnnotations(LazyJavaAnnotations(context, rawType, false))
        val classifier = rawType.classifier
            ?: throw UnsupportedOperationException("Type not found: " + rawType.reflectType)
        val usage = attributes.usage
        val flexibility = attributes.flexibility
        val forAnnotation = attributes.isForAnnotationParameter
        val typeConstructor: TypeConstructor?
        if (classifier is ReflectClass) {
            val fqName = classifier.fqName()
            var descriptor: ClassDescriptor?
            if (forAnnotation && fqName == JavaNames.classFqName) {
                // Looked up among the reflection classes, stubbed when it is missing there
                val reflectionTypes = components.reflectionTypes
                // The first reflection property's name, capitalised, is used as the class name to
                // look up.
                val property = ReflectionTypes.properties[0]
                val name = SimpleName.identifier(TextCase.capitalize(property.name))
                descriptor = (reflectionTypes.scope.value as ClassifierScope)
                    .getClassifier(name, LookupLocation.FROM_REFLECTION) as? ClassDescriptor
                // A missing reflection class is replaced by a stub so resolution can go on.
                if (descriptor == null) {
                    descriptor = reflectionTypes.notFoundClasses.createClass(
                        ClassIdentifier(ReflectNames.reflectPackage, name),
                        listOf(1)
                    )
                }
            } else {
                descriptor = ClassMapper.mapJavaToKotlin(fqName, components.module.builtIns)
                if (descriptor != null) {
                    // Collection classes that have a read-only counterpart may be swapped for it
                    // below.
                    val mutableToReadOnly = MutabilityMaps.mutableToReadOnly
                    if (mutableToReadOnly.containsKey(DescriptorNames.fqNameOf(descriptor))) {
                        // With flexibility 3 or usage 1 the read-only form is always used.
                        // Otherwise it is used only in the wildcard case checked below.
                        if (flexibility != 3 && usage != 1) {
                            val lastArgument = rawType.typeArguments().lastOrNull() as? ReflectWildcardType
                            if (lastArgument != null && lastArgument.bound() != null) {
                                val upperBounds = lastArgument.reflectType.upperBounds
                                // For a java.lang.reflect wildcard, a bound together with an
                                // Object first upper bound means a "? super" wildcard.
                                if (upperBounds.firstOrNull() == Any::class.java) {
                                    val readOnlyName = mutableToReadOnly[DescriptorNames.fqNameOf(descriptor)]
                                        ?: throw IllegalArgumentException("Given class $descriptor is not a read-only collection")
                                    val parameters = BuiltInsLookup.builtInsOf(descriptor)
                                        .builtInClass(readOnlyName).typeConstructor().parameters
                                    val lastParameter = parameters.lastOrNull()
                                    if (lastParameter != null) {
                                        val variance = lastParameter.variance()
                                        // Switches only when the read-only class's last parameter
                                        // has variance other than 0 or 3.
                                        if (variance != 0 && variance != 3) {
                                            descriptor = ClassMapper.toReadOnly(descriptor)
                                        }
                                    }
                                }
                            }
                        } else {
                            descriptor = ClassMapper.toReadOnly(descriptor)
                        }
                    }
                }
            }
            // Classes without a mapping are resolved from the module's own classes.
            if (descriptor == null) {
                descriptor = components.moduleClassResolver.resolver.resolveClass(classifier)
            }
            typeConstructor = descriptor?.typeConstructor()
                ?: throw UnsupportedOperationException("Type not found: " + rawType.reflectType)
        } else {
            if (classifier !is ReflectTypeParameter) {
                throw IllegalStateException("Unknown classifier kind: $classifier")
            }
            // A type parameter that cannot be resolved gives a null constructor, and the method
            // returns null.
            typeConstructor = (extra as TypeParameterResolver).resolveTypeParameter(classifier)?.typeConstructor()
        }
        if (typeConstructor == null) {
            return null
        }
        // The flexibility 3 half of a flexible pair is never nullable. Otherwise annotation
        // parameters and usage 1 are not nullable.
        val nullable = if (flexibility == 3) false else !forAnnotation && usage != 1
        // When building the nullable half for the same constructor, the lower bound is reused with
        // nullability added instead of resolving the arguments again.
        if (lowerBound != null && lowerBound.constructor() == typeConstructor && !rawType.isRaw() && nullable) {
            return lowerBound.withNullability(true)
        }
        // Raw types and types written without arguments get erased arguments
        val eraseArguments = rawType.isRaw() ||
                (rawType.typeArguments().isEmpty() && typeConstructor.parameters.isNotEmpty())
        // Arguments are erased when the type is raw, or when it is written with no arguments but
        // its constructor declares parameters.
        val parameters = typeConstructor.parameters
        val arguments: List<TypeProjection> = if (eraseArguments) {
            // A parameter already being visited becomes a star projection, which stops recursion
            // through self-referencing bounds.
            parameters.map { parameter ->
                if (DisplayUtils.isVisited(parameter, null, attributes.visitedTypeParameters)) {
                    StarProjections.make(parameter, attributes)
                } else {
                    // The erased type is computed lazily through the storage manager.
                    val erasedType = LazyType(
                        components.storageManager,
                        DeferredProjection(this, parameter, attributes, typeConstructor, rawType, 1)
                    )
                    Projections.compute(
                        parameter,
                        JavaTypeAttributes.copyOf(attributes, 0, rawType.isRaw(), null, null, 59),
                        state as UpperBoundEraser,
                        erasedType
                    )
                }
            }
        } else if (parameters.size == rawType.typeArguments().size) {
            // Arguments are used as written only when their count matches the parameter count.
            rawType.typeArguments().withIndex().map { (index, typeArgument) ->
                val parameter = parameters[index]
                val argumentAttributes = TypeAttributeDefaults.create(2, false, null, 7)
                if (typeArgument is ReflectWildcardType) {
                    val bound = typeArgument.bound()
                    val upperBounds = typeArgument.reflectType.upperBounds
                    // An upper bound other than Object marks a "? extends" wildcard (3). "? super"
                    // and plain "?" give 2.
                    val variance = if (upperBounds.firstOrNull() != Any::class.java) 3 else 2
                    // A bounded wildcard keeps its projection only if the parameter has variance 1
                    // or the same variance. Otherwise it becomes a star projection.
                    if (bound != null && (parameter.variance() == 1 || variance == parameter.variance())) {
                        if (typeArgument.bound() == null) {
                            throw IllegalArgumentException("Nullability annotations on unbounded wildcards aren't supported")
                        }
                        // A nullability annotation placed on the wildcard is moved onto the
                        // converted bound type.
                        val nullabilityAnnotation =
                            LazyJavaAnnotations(context, typeArgument, false).firstOrNull { annotation ->
                                NullabilityAnnotations.names.any { name -> annotation.fqName() == name }
                            }
                        var boundType = convertType(bound, TypeAttributeDefaults.create(2, false, null, 7))
                        if (nullabilityAnnotation != null) {
                            val annotations = boundType.annotations + nullabilityAnnotation
                            boundType = DisplayUtils.replaceAnnotations(
                                boundType,
                                if (annotations.isEmpty()) EmptyAnnotations.instance else CompositeAnnotations(annotations, 0)
                            )
                        }
                        DisplayUtils.createProjection(boundType, variance, parameter)
                    } else {
                        StarProjections.make(parameter, argumentAttributes)
                    }
                } else {
                    TypeProjectionImpl(1, convertType(typeArgument, argumentAttributes))
                }
            }.toList()
        } else {
            // A count mismatch yields one error type per parameter, named after that parameter.
            parameters.map { parameter ->
                TypeProjectionImpl(
                    1,
                    ErrorTypes.create(ErrorKind.MISSED_TYPE_ARGUMENT_FOR_TYPE_PARAMETER, parameter.name.asString())
                )
            }.toList()
        }
        return TypeFactory.simpleType(typeAttributes, typeConstructor, arguments, nullable)
    }

    /**
     * Needs target to be the URI, extra the key string and state a HashMap of additional headers.
     */
    fun buildHandshakeRequest(): ByteArray? {
        val uri = target as URI
        val path = uri.path
        val query = uri.query
        // A null query adds no "?".
        var serverPath = path + (if (query == null) "" else "?" + query)
        var host = uri.host
        // URI reports -1 when no port was given, and then the Host header carries no port.
        host = if (uri.port != -1) host + ":" + uri.port else host
        // Insertion order keeps the required headers first in the request. Extra headers whose
        // names exactly match one of them are dropped, so they cannot override it.
        val headers = LinkedHashMap<String, String?>()
        headers["Host"] = host
        headers["Upgrade"] = "websocket"
        headers["Connection"] = "Upgrade"
        headers["Sec-WebSocket-Version"] = "13"
        headers["Sec-WebSocket-Key"] = extra as String
        for (key in (this.state as HashMap<String, String?>).keys) {
            if (!headers.containsKey(key)) {
                headers[key] = (this.state as HashMap<String, String?>)[key]
            }
        }

        // Begin Request
        var cBuilder = ""
        cBuilder = "GET $serverPath HTTP/1.1\r\n"
        for (key in headers.keys) {
            cBuilder += key + ": " + headers[key] + "\r\n"
        }
        // The blank line ends the header block.
        cBuilder += "\r\n"
        val rawRequest: ByteArray = cBuilder.toByteArray(Charset.defaultCharset())
        val request = ByteArray(rawRequest.size)
        System.arraycopy(rawRequest, 0, request, 0, rawRequest.size)
        return request
    }

    /**
     * Java primitive arrays map to Kotlin primitive array types. Other arrays map to Array of the
     * converted component type.
     */
    fun convertArrayType(
        arrayType: ReflectArrayType,
        attributes: JavaTypeAttributes,
        isVararg: Boolean
    ): UnwrappedType {
        val componentType = arrayType.componentType
        val primitiveComponent = componentType as? ReflectPrimitiveType
        // void has no primitive kind, so a void component takes the object-array path.
        val primitiveKind = if (primitiveComponent != null) {
            val primitiveClass = primitiveComponent.reflectType
            if (primitiveClass != Void.TYPE) JvmPrimitives.get(primitiveClass.name).primitiveKind() else null
        } else {
            null
        }
        val context = target as ResolverContext
        val annotations = LazyJavaAnnotations(context, arrayType, true)
        val components = context.components as JavaResolverComponents
        val forAnnotation = attributes.isForAnnotationParameter
        if (primitiveKind != null) {
            val arrayKotlinType = components.module.builtIns.primitiveArrayType(primitiveKind)
            val annotated = DisplayUtils.replaceAnnotations(
                arrayKotlinType,
                CompositeAnnotations(arrayOf<Annotations>(arrayKotlinType.annotations, annotations))
            ) as SimpleType
            // Outside annotation parameters the array is flexible between non-null and nullable.
            return if (!forAnnotation) TypeFactory.flexibleType(annotated, annotated.withNullability(true)) else annotated
        }
        val componentKotlinType = convertType(componentType, TypeAttributeDefaults.create(2, forAnnotation, null, 6))
        if (forAnnotation) {
            // Vararg annotation parameters use variance 3, and other annotation parameters use
            // variance 1.
            val variance = if (isVararg) 3 else 1
            return components.module.builtIns.arrayType(variance, componentKotlinType, annotations)
        }
        // The lower bound uses variance 1, and the upper bound uses variance 3 and is nullable.
        return TypeFactory.flexibleType(
            components.module.builtIns.arrayType(1, componentKotlinType, annotations),
            components.module.builtIns.arrayType(3, componentKotlinType, annotations).withNullability(true)
        )
    }

    fun convertType(javaType: JavaType?, attributes: JavaTypeAttributes): KotlinType {
        val context = target as ResolverContext
        val components = context.components as JavaResolverComponents
        val type: KotlinType
        // void converts to Unit.
        if (javaType is ReflectPrimitiveType) {
            val primitiveClass = javaType.reflectType
            val primitiveKind =
                if (primitiveClass != Void.TYPE) JvmPrimitives.get(primitiveClass.name).primitiveKind() else null
            type = if (primitiveKind != null) {
                components.module.builtIns.primitiveKotlinType(primitiveKind)
            } else {
                components.module.builtIns.unitType()
            }
        } else if (javaType is ReflectClassifierType) {
            // Annotation parameters and usage 1 resolve to a single type. Other classifier types
            // become a flexible pair.
            val flexible = !attributes.isForAnnotationParameter && attributes.usage != 1
            val isRaw = javaType.isRaw()
            val errorKind = ErrorKind.UNRESOLVED_JAVA_CLASS
            val reflectType = javaType.reflectType
            if (!isRaw && !flexible) {
                type = resolveKotlinType(javaType, attributes, null)
                    ?: ErrorTypes.create(errorKind, reflectType.toString())
            } else {
                // The lower bound is resolved first, because the upper bound may reuse it.
                val lowerBound = resolveKotlinType(javaType, attributes.withFlexibility(3), null)
                if (lowerBound == null) {
                    type = ErrorTypes.create(errorKind, reflectType.toString())
                } else {
                    val upperBound = resolveKotlinType(javaType, attributes.withFlexibility(2), lowerBound)
                    // A failure in either half gives an error type naming the Java type. Raw Java
                    // types produce a RawType instead of a plain flexible type.
                    type = if (upperBound == null) {
                        ErrorTypes.create(errorKind, reflectType.toString())
                    } else if (isRaw) {
                        RawType(lowerBound, upperBound)
                    } else {
                        TypeFactory.flexibleType(lowerBound, upperBound)
                    }
                }
            }
        } else if (javaType is ReflectArrayType) {
            type = convertArrayType(javaType, attributes, false)
        } else if (javaType is ReflectWildcardType) {
            // Wildcards convert to their bound, or to the default bound when unbounded.
            val bound = javaType.bound()
            type = if (bound != null) {
                convertType(bound, attributes)
            } else {
                components.module.builtIns.defaultBound()
            }
        } else {
            // A null type also falls back to the default bound. Any other unknown kind throws.
            if (javaType != null) {
                throw UnsupportedOperationException("Unsupported type: $javaType")
            }
            type = components.module.builtIns.defaultBound()
        }
        return type
    }

    companion object {
        /**
         * Throws NullPointerException when googleMap is null or the map returns no marker. The
         * JSON is kept as the marker's tag.
         */
        @JvmStatic
        fun addMarker(
            googleMap: GoogleMap?,
            i: Int,
            copyOnWriteArrayList: CopyOnWriteArrayList<Marker?>,
            markerOptions: MarkerOptions?,
            jSONObject: JSONObject
        ) {
            val addMarker: Marker = googleMap!!.addMarker(markerOptions)!!
            addMarker.tag = jSONObject
            addMarker.isVisible = true
            if (jSONObject.optString("type") == "TITLE") {
                // Title markers stay visible only in mode 4 or when selectedstate is 1. A missing
                // selectedstate counts as 2, which hides them.
                if (i != 4 && jSONObject.optInt("selectedstate", 2) != 1) {
                    addMarker.isVisible = false
                }
            } else if (i == 1) {
                // Non-title markers are hidden in mode 1.
                addMarker.isVisible = false
            }
            // The marker is added to the list after its visibility is set.
            copyOnWriteArrayList.add(addMarker)
        }

        /**
         * Renders the name as a stroked label bitmap. Returns null when the fragment has no
         * context.
         */
        @JvmStatic
        fun createTitleIcon(
            name: String,
            s: Boolean,
            mapFragment2: MapFragment?
        ): BitmapDescriptor? {
            if (mapFragment2?.context == null) {
                return null
            }
            val markerView: View = mapFragment2.layoutInflater.inflate(R.layout.marker_layout, null)
            val textView: StrokedTextView? = markerView.findViewById(R.id.title)
            if (textView != null) {
                textView.text = name
                textView.setStrokeWidth(3)
                if (mapFragment2.context == null) {
                    return null
                }
                textView.setShadowColour(ContextCompat.getColor(mapFragment2.context!!, R.color.Colour0))
                textView.setTextColor(ContextCompat.getColor(mapFragment2.context!!, R.color.Colour2))
                textView.textSizePx = mapFragment2.resources.getDimension(R.dimen.typo10)
                textView.rebuild()
                // The selected style changes colour, stroke and text size, so the view is rebuilt
                // again.
                if (s) {
                    textView.setTextColor(MaterialColors.getColor(textView, R.attr.PColour))
                    textView.setStrokeWidth(4)
                    textView.textSizePx = mapFragment2.resources.getDimension(R.dimen.typo11)
                    textView.rebuild()
                }
                // Names with a space are capped at the multi-line width so they can wrap. Single
                // words are measured unconstrained, so they stay on one line.
                if (name.contains(" ")) {
                    textView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            mapFragment2.resources.getDimensionPixelSize(
                                R.dimen.label_width_multi
                            ), View.MeasureSpec.AT_MOST
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                } else {
                    textView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            mapFragment2.resources.getDimensionPixelSize(
                                R.dimen.label_width_single
                            ), View.MeasureSpec.UNSPECIFIED
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                }
                // The bitmap takes the measured size of the text view.
                val createBitmap: Bitmap = Bitmap.createBitmap(
                    textView.measuredWidth,
                    textView.measuredHeight,
                    Bitmap.Config.ARGB_8888
                )
                textView.draw(Canvas(createBitmap))
                val fromBitmap: BitmapDescriptor =
                    BitmapDescriptorFactory.fromBitmap(createBitmap)
                createBitmap.recycle()
                return fromBitmap
            }
            return null
        }

        @JvmStatic
        fun createTitleMarker(
            latLng: LatLng?,
            title: String,
            latitude: String,
            longitude: String,
            selected: Boolean,
            type: Boolean,
            mapFragment2: MapFragment?
        ): MarkerEntry {
            val createTitleIcon: BitmapDescriptor? = createTitleIcon(title, selected, mapFragment2)
            // A negative vertical anchor puts the anchor point above the icon's top edge, so the
            // label is drawn just below the position. latLng must not be null.
            val markerOptions: MarkerOptions = MarkerOptions().position(latLng!!)
                .draggable(false).flat(false).zIndex(6.0f).anchor(0.5f, -0.1f).icon(createTitleIcon)
            val jSONObject: JSONObject = JSONObject()
            try {
                jSONObject.put("id", latitude)
                jSONObject.put("cluster", longitude)
                jSONObject.put("title_text", title)
                // addMarker reads "type" and "selectedstate" to decide visibility, so these values
                // must match its checks.
                jSONObject.put("selectedstate", if (selected) 1 else 2)
                jSONObject.put("routespecifictitle", type)
                jSONObject.put("type", "TITLE")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return MarkerEntry(markerOptions, jSONObject)
        }

        /**
         * Expects header names in lower case. Values are compared exactly, so "Upgrade" with a
         * capital U in Connection fails.
         */
        @JvmStatic
        @Throws(WebSocketException::class)
        fun verifyHandshakeHeaders(header_endpoint: HashMap<String, String>) {
            if ("websocket" != header_endpoint["upgrade"]) {
                throw WebSocketException(
                        "connection failed: missing header field in server handshake: Upgrade"
                )
            }
            if ("upgrade" != header_endpoint["connection"]) {
                throw WebSocketException(
                        "connection failed: missing header field in server handshake: Connection"
                )
            }
        }

        /**
         * Characters 9 to 11 of "HTTP/1.1 101 Switching Protocols" are the status code. A shorter
         * line throws StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
         */
        @JvmStatic
        @Throws(WebSocketException::class)
        fun checkHandshakeStatus(statusLine: String) {
            // HTTP/1.1 101 Switching Protocols
            val status = Integer.parseInt(
                statusLine.substring(
                    9, 12
                )
            ) // HttpStatus

            // 407 and 404 get their own messages before the generic check.
            if (status == 407) {
                throw WebSocketException("connection failed: proxy authentication not supported")
            }
            if (status == 404) {
                throw WebSocketException("connection failed: 404 not found")
            }
            // Only 101 Switching Protocols is accepted.
            if (status != 101) {
                throw WebSocketException(
                        StringUtils.toStringWithPrefix(
                                status,
                                "connection failed: unknown status code "
                        )
                )
            }
        }
    }
}
