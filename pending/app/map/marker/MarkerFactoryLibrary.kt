package app.map.marker

import app.annotations.Annotations
import app.annotations.CompositeAnnotations
import app.annotations.EmptyAnnotations
import app.builtins.ReflectNames
import app.builtins.ReflectionTypes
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
import app.lookup.LookupLocation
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
import app.scopes.ClassifierScope
import app.shared.TypeAttributeDefaults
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
import java.lang.reflect.Method

/**
 * The kotlin-reflect roles that the minified build merged into [MarkerFactory]: mapping reflected
 * Java types to Kotlin types, with the constructors those roles use. No job of the app reaches
 * them, and they need kotlin-reflect's internals under the names used here, so this file stays out
 * of the build.
 */
class MarkerFactoryLibrary() {
    /**
     * The three slots mean different things per constructor. Each method casts them to the types
     * stored by the constructor it is meant to be used with.
     */
    var state: Any? = null
    var extra: Any? = null
    var target: Any? = null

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
     * Needs target to be a ResolverContext, extra a TypeParameterResolver and state an
     * UpperBoundEraser. Returns null only when a type parameter cannot be resolved. An
     * unresolvable class throws.
     */
    fun resolveKotlinType(
        rawType: ReflectClassifierType,
        attributes: JavaTypeAttributes,
        lowerBound: SimpleType?
    ): SimpleType? {
        // target must be a ResolverContext whose components are JavaResolverComponents, or these
        // casts throw.
        val context = target as ResolverContext
        val components = context.components as JavaResolverComponents
        // A given lower bound supplies its attributes, so both halves of a flexible pair share
        // them.
        val typeAttributes = lowerBound?.attributes()
            ?: AttributeConversions.fromAnnotations(LazyJavaAnnotations(context, rawType, false))
        // A classifier that cannot be found throws instead of returning null, and the message
        // names the Java type.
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
                // Class literals outside annotation parameters, and all other classes, first try
                // the built-in Java-to-Kotlin mapping.
                descriptor = ClassMapper.mapJavaToKotlin(fqName, components.module.builtIns)
                if (descriptor != null) {
                    // Collection classes that have a read-only counterpart may be swapped for it
                    // below.
                    val mutableToReadOnly = MutabilityMaps.mutableToReadOnly
                    if (mutableToReadOnly.containsKey(DescriptorNames.fqNameOf(descriptor))) {
                        // With flexibility 3 or usage 1 the read-only form is always used.
                        // Otherwise it is used only in the wildcard case checked below.
                        if (flexibility != 3 && usage != 1) {
                            // Only the last type argument is examined, and only when it is a
                            // wildcard with a bound.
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
            // A class that is neither mapped nor found in the module throws instead of returning
            // null.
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
        // Only an unresolved type parameter reaches this point with a null constructor, because
        // the class path has already thrown.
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
                    // Unvisited parameters get a projection computed by Projections, using the
                    // eraser held in state and the lazily built erased type.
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
                // Each written argument is converted with fresh default attributes, not with the
                // attributes of the enclosing type.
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
                        // The bound is also converted with fresh defaults, so the usage and
                        // flexibility of the enclosing type do not reach it.
                        var boundType = convertType(bound, TypeAttributeDefaults.create(2, false, null, 7))
                        if (nullabilityAnnotation != null) {
                            // The nullability annotation is appended after the bound's own
                            // annotations.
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
                    // A non-wildcard argument is converted directly and always gets projection
                    // kind 1.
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
        // Every branch above yields exactly one argument per constructor parameter, so the
        // argument count always matches the constructor.
        return TypeFactory.simpleType(typeAttributes, typeConstructor, arguments, nullable)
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
        // For example, a primitive component outside annotation parameters gives the primitive
        // array type as the lower bound and its nullable form as the upper bound.
        if (primitiveKind != null) {
            val arrayKotlinType = components.module.builtIns.primitiveArrayType(primitiveKind)
            // The built-in array type keeps its own annotations and gains those written on the
            // Java array.
            val annotated = DisplayUtils.replaceAnnotations(
                arrayKotlinType,
                CompositeAnnotations(arrayOf<Annotations>(arrayKotlinType.annotations, annotations))
            ) as SimpleType
            // Outside annotation parameters the array is flexible between non-null and nullable.
            return if (!forAnnotation) TypeFactory.flexibleType(annotated, annotated.withNullability(true)) else annotated
        }
        // The component is converted with fresh attributes that keep only the caller's
        // annotation-parameter flag.
        val componentKotlinType = convertType(componentType, TypeAttributeDefaults.create(2, forAnnotation, null, 6))
        if (forAnnotation) {
            // Vararg annotation parameters use variance 3, and other annotation parameters use
            // variance 1.
            val variance = if (isVararg) 3 else 1
            // Inside annotation parameters the array is a single type, not a flexible pair.
            return components.module.builtIns.arrayType(variance, componentKotlinType, annotations)
        }
        // The lower bound uses variance 1, and the upper bound uses variance 3 and is nullable.
        return TypeFactory.flexibleType(
            components.module.builtIns.arrayType(1, componentKotlinType, annotations),
            components.module.builtIns.arrayType(3, componentKotlinType, annotations).withNullability(true)
        )
    }

    /**
     * target must be a ResolverContext. When resolveKotlinType returns null, the result is an
     * error type naming the Java type, never null.
     */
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
            // For example, a non-raw class inside an annotation parameter resolves once with the
            // caller's attributes. Outside one, it resolves twice, first with flexibility 3 and
            // then with flexibility 2.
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
                // The bound is converted with the wildcard's own attributes, unchanged.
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
}
