package app.util

import java.io.DataInputStream
import java.io.InputStream
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import lambdas.QualifiersInitializer
import app.location.DeferredWrapper
import lambdas.ViewCallback
import android.view.View
import app.consent2.AppComponents
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.CancellationException
import app.location.DirectExecutor2
import app.subscription2.DispatchingListener

// Library internals that the minified build merged into the AppStartupHelper file: kotlin-reflect
// type and descriptor helpers, Firebase Realtime Database node sizes and paths, an assert of a
// Firebase SDK, coroutines-play-services' Task-to-Deferred adapter and a view click target of an
// unidentified library (a kind AppComponents lacks). No job of the app reaches them; they stay
// out of the build.

fun typeName(type: Type): String {
    // A Type that is not a Class, such as a ParameterizedType, is rendered by its own toString.
    if (type !is Class<*>) {
        return type.toString()
    }

    if (!type.isArray) {
        return type.name
    }

    // Arrays: innermost component name, then "[]" once per element of the unwrapped sequence
    val unwrap = generateSequence(type, Class<*>::getComponentType)
    val innerClass = unwrap.last()

    val repeatCount = unwrap.count()

    return innerClass.name + "[]".repeat(repeatCount)
}

fun E4.a_2.withTypeQualifiers(
    type: R6.f,
    nullabilityQualifier: X6.o_2? = null
): E4.a_2 {
    // LazyThreadSafetyMode.NONE computes the context on first read without locking, so that first
    // read must not race across threads.
    val derivedTypeContext = lazy(LazyThreadSafetyMode.NONE, QualifiersInitializer(13, this, type))

    // No qualifier given: keep the current resolver from c_3
    if (nullabilityQualifier == null) {
        return E4.a_2(b as d7.a_2, c_3 as d7.f, derivedTypeContext)
    }

    // Qualifier given: build a new resolver for it
    val newRequestMapper = d7.e(this, type, nullabilityQualifier, 0)
    return E4.a_2(b as d7.a_2, newRequestMapper, derivedTypeContext)
}

fun KType.computeJavaType(forceWrapper: Boolean): Type {
    val typeClassifier = classifier
    // A type parameter maps to a TypeVariableImpl, and its arguments are never read.
    if (typeClassifier is KTypeParameter) {
        return TypeVariableImpl(typeClassifier)
    }
    // Only KClass and KTypeParameter classifiers are supported; any other kind throws
    // UnsupportedOperationException.
    if (typeClassifier !is KClass<*>) {
        throw UnsupportedOperationException("Unsupported type classifier: $this")
    }

    // Boxed classes are forced for type arguments because generics cannot hold primitives: Int
    // becomes java.lang.Integer instead of int.
    val jClass = if (forceWrapper) typeClassifier.javaObjectType else typeClassifier.java
    val arguments = arguments
    if (arguments.isEmpty()) {
        return jClass
    }

    if (jClass.isArray) {
        // Primitive arrays such as IntArray have no generic element, so the class itself is the
        // answer.
        if (jClass.componentType.isPrimitive) {
            return jClass
        }
        // singleOrNull gives null for zero arguments and for several, so both cases throw.
        val (variance, elementType) = arguments.singleOrNull()
            ?: throw IllegalArgumentException("kotlin.Array must have exactly one type argument: $this")
        return when (variance) {
            // Star and in-projected arrays fall back to the raw array class.
            null, KVariance.IN -> jClass
            KVariance.INVARIANT, KVariance.OUT -> {
                // KTypeProjection sets variance and type together, so elementType is never null in
                // these two branches.
                val javaElementType = elementType!!.computeJavaType(false)
                // An element type that is a plain Class is already described by the array class,
                // e.g. Array<String> gives String[]; only generic elements such as List<String>
                // need a GenericArrayType.
                if (javaElementType is Class<*>) jClass else GenericArrayTypeImpl(javaElementType)
            }
        }
    }

    // Non-array classes with arguments become a ParameterizedType, with owner types built for
    // inner classes.
    return createParameterizedType(jClass, arguments)
}

fun E4.a_2.withAdditionalAnnotations(additionalAnnotations: S6.h_2): E4.a_2 {
    // With nothing to add, the same instance is returned.
    if (additionalAnnotations.isEmpty()) {
        return this
    }

    val newTypeContext = lazy(LazyThreadSafetyMode.NONE, QualifiersInitializer(14, this, additionalAnnotations))

    // Only the type context changes; b and c_3 are carried over unchanged.
    return E4.a_2(b as d7.a_2, c_3 as d7.f, newTypeContext)
}

fun readKotlinClassHeader(klass: Class<*>): W6.c? {
    val visitor = j7.e()

    // Iterate over the annotations present on the class declaration
    for (annotation in klass.declaredAnnotations) {
        val annotationClass: Class<*> = annotation.annotationClass.java

        val classId: p7.b_2 = X6.d.a(annotationClass)

        // The two a7.x_2 kinds get handlers 0 and 1 for every matching annotation; any other
        // annotation is looked up in j7.e.j, and only while j7.e.i is false.
        val kotlinAnnotationHandler: j7.c? = when (classId.b()) {
            a7.x_2.a -> {
                j7.c(visitor, 0)
            }

            a7.x_2.o -> {
                j7.c(visitor, 1)
            }

            else -> {
                if (!j7.e.i) {
                    // Only the first annotation with a known kind sets the kind
                    if (visitor.g == null) {
                        val valueOrNull = j7.e.j[classId] as j7.a_2?
                        if (valueOrNull != null) {
                            visitor.g = valueOrNull
                            j7.c(visitor, 2)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        }

        // Visit the annotation argument if a handler was determined.
        if (kotlinAnnotationHandler != null) {
            w.a_2.q(kotlinAnnotationHandler, annotation, annotationClass)
        }
    }

    // A header is built only when both g and a were set by the visited annotations; otherwise the
    // result is null.
    val header = if (visitor.g != null && visitor.a != null) {
        val extraInt = visitor.c
        // Bit 3 (value 8) of the extra flags
        val isStripped = extraInt and 8 != 0

        val version = o7.f(visitor.a, isStripped)

        // When the version check fails, d moves to f and is cleared; when it passes, these three
        // kinds without d yield no header at all.
        if (!version.b(o7.f.g)) {
            visitor.f = visitor.d
            visitor.d = null
        } else if ((visitor.g == j7.a_2.CLASS || visitor.g == j7.a_2.FILE_FACADE || visitor.g == j7.a_2.MULTIFILE_CLASS_PART)
            && visitor.d == null
        ) {
            return null
        }

        visitor.h?.let { o7.a_2.a(it) }

        c3.a_2(
            visitor.g,
            version,
            visitor.d,
            visitor.f,
            visitor.e,
            visitor.b,
            visitor.c
        )
    } else {
        null
    }

    return if (header == null) null else W6.c(klass, header)
}

fun createTypeParameterSubstitutor(from: R6.e, to: R6.e): G7.H_2 {
    from.j().size
    to.j().size

    val fromParametersMap = from.j()
        .map(R6.O_2::o)

    val toTypes = to.j()
        .map(R6.O_2::i)
        .map { f4.h_2.c(it) }

    // zip stops at the shorter list, so surplus parameters on either side are dropped; a repeated
    // key keeps its last pairing.
    return G7.H_2(fromParametersMap.zip(toTypes).toMap(), 1)
}

fun createParameterizedType(jClass: Class<*>, list: List<KTypeProjection>): ParameterizedTypeImpl {
    // A top-level class has no declaring class, so it gets no owner and takes the whole list.
    val outerClass = jClass.declaringClass
        ?: return ParameterizedTypeImpl(jClass, null, list.map(KTypeProjection::toJavaTypeProjection))

    // A static nested class takes no outer arguments, so its owner is the raw outer class.
    if (Modifier.isStatic(jClass.modifiers)) {
        return ParameterizedTypeImpl(jClass, outerClass, list.map(KTypeProjection::toJavaTypeProjection))
    }

    // list must hold at least typeParameters.size projections, or subList throws
    // IndexOutOfBoundsException.
    val parameterCount = jClass.typeParameters.size

    // Kotlin lists an inner class's own arguments before its outer class's, so the first
    // typeParameters.size go to jClass and the rest recurse to the outer class; for
    // Outer<A>.Inner<B> the list [B, A] splits into [B] and [A].
    return ParameterizedTypeImpl(
        jClass,
        createParameterizedType(outerClass, list.subList(parameterCount, list.size)),
        list.subList(0, parameterCount).map { it.toJavaTypeProjection() }
    )
}

fun estimateNodeSize(node: z2.o_2): Long {
    val selfSize = when (node) {
        is z2.j_2, is z2.p_2 -> 8L
        is z2.a_2 -> 4L
        is z2.v_2 -> 2L + node.c.length
        else -> throw IllegalArgumentException("Unknown leaf node type: ${node.javaClass}")
    }

    if (node.a.isEmpty()) {
        return selfSize
    }

    // A non-empty a adds 24 plus its own estimate; a z2.v_2 whose c has length 5 and whose a is
    // empty estimates 2 + 5 = 7.
    val serializedTreeSize = 24L + estimateNodeSize(node.a as z2.o_2)
    return selfSize + serializedTreeSize
}

fun estimateTreeSize(node: z2.s_2): Long {
    if (node.isEmpty()) {
        // An empty node still counts 4.
        return 4
    }
    if (node.P()) {
        // A node for which P() is true is estimated as a leaf, so it must also be a z2.o_2.
        return estimateNodeSize(node as z2.o_2)
    }

    u2.n_2.b("Unexpected node type: ${node.javaClass}", node is z2.f)

    // Starts at 1, then adds per child its key length plus 4 plus the child's estimate; a
    // non-empty L() adds 12 plus its own estimate.
    var size = 1L
    for (child in node) {
        // Every child must be a z2.q_2, or the cast throws ClassCastException.
        val childEntryNode = child as z2.q_2

        // A node with one child under key "ab" whose value is empty, and with an empty L(),
        // estimates 1 + (2 + 4 + 4) = 11.
        size += (childEntryNode.a.a.length + 4 + estimateTreeSize(childEntryNode.b))
    }

    if (!node.L().isEmpty()) {
        size += 12L
        size += estimateNodeSize(node.L() as z2.o_2)
    }

    return size
}

fun D6.a_2.toSignatureKey(): i7.n_2 {
    // o7.e joins d and e directly and o7.d puts "#" between them, so d "a" and e "b" give "ab" and
    // "a#b". Any other subtype throws NoWhenBranchMatchedException.
    return when (this) {
        is o7.e -> i7.n_2(this.d + this.e)
        is o7.d -> i7.n_2(this.d + "#" + this.e)
        else -> throw NoWhenBranchMatchedException()
    }
}

fun KTypeProjection.toJavaTypeProjection(): Type {
    // A null variance marks a star projection, which maps to the unbounded wildcard.
    val projectionVariance = variance ?: return WildcardTypeImpl.UNBOUNDED
    // A KTypeProjection sets variance and type together, so type is non-null once variance is.
    val projectionType = type!!
    return when (projectionVariance) {
        // Every argument is converted with boxing, so an invariant Int argument becomes
        // java.lang.Integer.
        KVariance.INVARIANT -> projectionType.computeJavaType(true)
        // The constructor takes the upper bound first, so an in-projection lands in the lower
        // bound and reads as "? super T".
        KVariance.IN -> WildcardTypeImpl(null, projectionType.computeJavaType(true))
        KVariance.OUT -> WildcardTypeImpl(projectionType.computeJavaType(true), null)
    }
}

/**
 * args go to String.format, so when the condition fails, a specifier that does not match its
 * argument throws an IllegalFormatException instead of the AssertionError.
 */
fun hardAssert(condition: Boolean, format: String, vararg args: Any?) {
    if (!condition) {
        // The message is formatted only when the condition fails.
        throw AssertionError("hardAssert failed: " + String.format(format, *args))
    }
}

fun isCompanionObjectOfSuperclass(
    callableMemberDescriptor: R6.c,
): Boolean {
    val name = callableMemberDescriptor.name
    // A name outside a7.g.d is always false; a name inside it whose w7.d.c result is in a7.g.c and
    // whose B() is empty is true without recursion.
    val hasOverriddenSpecialBuiltin =
        if (!a7.g.d.contains(name)) {
            false
        } else if (!a7.g.c.contains(w7.d.c(callableMemberDescriptor)) || callableMemberDescriptor.B()
                .isNotEmpty()
        ) {
            // A descriptor for which O6.i_2.z is false gives false without looking at what it
            // overrides.
            if (!O6.i_2.z(callableMemberDescriptor)) {
                false
            } else {
                // Recursion stops at descriptors with nothing overridden, which count as false.
                val overridden = callableMemberDescriptor.h()
                if (overridden.isEmpty()) {
                    false
                } else {
                    // Recursive call for each overridden descriptor, using any()
                    overridden.any { isCompanionObjectOfSuperclass(it as R6.c) }
                }
            }
        } else {
            true
        }

    return hasOverriddenSpecialBuiltin
}

fun List<String>.joinPath(): String {
    if (this.isEmpty()) {
        // An empty list yields "/", but a non-empty one gets no leading slash: ["a", "b"] gives
        // "a/b".
        return "/"
    }

    // StringBuilder for efficient string concatenation
    val builder = StringBuilder()
    // The separator goes only between elements, so ["a"] gives "a" and there is never a trailing
    // slash.
    var isFirst = true

    for (string in this) {
        if (!isFirst) {
            builder.append("/")
        }
        builder.append(string)
        isFirst = false
    }

    return builder.toString()
}

fun InputStream.readIntArray(): l7.a_2  {
    // DataInputStream does not read ahead and is not closed here, so the stream is left just past
    // the last value and stays with the caller.
    val dis = DataInputStream(this)
    // The count is a big-endian int read before the values; zero or a negative count gives an
    // empty array, and a stream ending early throws EOFException.
    val length = dis.readInt()

    val buffer = ArrayList<Int>()
    for (i in 1 .. length) {
        val nextValue = dis.readInt()
        buffer.add(nextValue)
    }

    return l7.a_2(buffer.toIntArray().copyOf())
}

/**
 * Empty segments from leading, trailing or doubled slashes are dropped: "/a//b/" gives [a, b].
 */
fun String.splitPath(): ArrayList<String> {
    // 1. Create a list for the filtered results
    val pathList = ArrayList<String>()

    // 2. Split the string by '/' and iterate over the parts
    val elements = this.split("/")

    // An empty string and "/" both give an empty list.
    for (element in elements) {
        // 3. Check if the element is not empty
        if (element.isNotEmpty()) {
            pathList.add(element)
        }
    }

    // 4. Return the filtered list
    return pathList
}

public fun Task<*>.toDeferredTask(): DeferredWrapper {
    val task = this
    val deferred = CompletableDeferred<Any?>()
    // Same order as awaitTaskResult: exception first, then cancelled, then result.
    if (task.isComplete) {
        val exception = task.exception
        if (exception == null) {
            if (task.isCanceled) {
                deferred.cancel(null as CancellationException?)
            } else {
                // The result is read only after the exception and cancel checks, because getResult
                // throws for a failed task.
                deferred.complete(task.result)
            }
        } else {
            deferred.completeExceptionally(exception)
        }
    } else {
        // The deferred is handed to a listener on the task, and the wrapper is returned while the
        // task is still running.
        task.addOnCompleteListener(DirectExecutor2.INSTANCE, DispatchingListener(deferred, 27))
    }

    return DeferredWrapper(deferred)
}

fun View.createClickTarget(metadata: Any?): AppComponents {
    return AppComponents(26, metadata, ViewCallback(this, 23))
}
