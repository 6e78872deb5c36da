/*
 * Turns accessor method names into property names by checking a get, set or is prefix and
 * lower-casing what follows, using one of two lower-casing rules chosen by useStdBeanNaming. The
 * same three untyped fields also hold other state, depending on the constructor used: scroll
 * animation objects for the animate and stop methods, and a binding context for
 * collectAnnotations. Each method therefore casts the field it needs and expects the matching
 * constructor. The companion holds the lower-casing helpers, a preorder tree walk and helpers that
 * work out nullability from type parameter bounds.
 */
package prironia

import C7.ChildrenProvider
import E4.FragmentCardBinding
import G7.AnnotatedType
import G7.BuiltInNames
import G7.KotlinType
import G7.TypeUtils
import H7.NullabilitySupport
import H7.NullabilityUtils
import J7.BoundType
import R6.ClassDescriptor
import R6.ClassDescriptorOwner
import R6.TypeContext
import app.signature.AnnotationTypeQualifier
import app.signature.NullabilityQualifier
import com.fasterxml.jackson.databind.MapperFeature
import com.github.barteksc.pdfviewer.PDFView
import app.mapping.ModuleContext
import e7.JavaTypeParameter
import g0.MapperConfig
import k0.MemberInfo
import n6.AdsDelegate
import p7.ClassId
import s7.ClassIdResolver
import x0.FlingAnimationListener
import x0.ScrollAnimationListener
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.OverScroller
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Derives property names from get/set/is accessor names.
 */
open class PropertyNameResolver {
    /**
     * Whether names follow std bean naming; also serves as the fling flag cleared when animations stop.
     */
    var useStdBeanNaming: Boolean = false
    /**
     * When false, nameFromIsGetter accepts only members whose type is boolean, Boolean or
     * AtomicBoolean.
     */
    var allowIsGetters: Boolean = false
    /**
     * Prefix used for mutator names, or the [OverScroller] stopped with the animations.
     */
    var setPrefix: Any? = null

    /**
     * Prefix used for accessor names ("get" when built from a mapper config), or the [PDFView].
     */
    var accessorPrefix: Any? = null

    /**
     * Prefix used for is-getter names ("is" when built from a mapper config), the running
     * [ValueAnimator], or the container context used to collect annotations.
     */
    var isPrefix: Any? = null

    /**
     * Leaves every prefix null, so all three name methods return null until the fields are
     * assigned.
     */
    constructor() {}
    
    /**
     * Both flags come from mapper features and the getter prefixes are fixed; a null setPrefix
     * makes nameFromSetter return null for every name.
     */
    constructor(config: MapperConfig, setPrefix: String?) {
        this.useStdBeanNaming = config.isEnabled(MapperFeature.USE_STD_BEAN_NAMING)
        this.allowIsGetters = config.isEnabled(MapperFeature.ALLOW_IS_GETTERS_FOR_NON_BOOLEAN)
        this.accessorPrefix = "get"
        this.isPrefix = "is"
        this.setPrefix = setPrefix
    }

    /**
     * containerContext lands in isPrefix, which collectAnnotations casts back to
     * FragmentCardBinding; nameFromIsGetter's String cast would fail on an instance built this
     * way.
     */
    constructor(objectHandle: ClassDescriptorOwner?, allowedClassTypes: Boolean, containerContext: FragmentCardBinding, fragmentManager: AnnotationTypeQualifier?, name: Boolean) {
        this.accessorPrefix = objectHandle
        this.useStdBeanNaming = allowedClassTypes
        this.isPrefix = containerContext
        this.setPrefix = fragmentManager
        this.allowIsGetters = name
    }

    open fun nameFromIsGetter(member: MemberInfo, getterName: String): String? {
        // A null prefix turns off is-getter detection entirely.
        val prefix = isPrefix as String?
        if (prefix == null) return null
        if (!allowIsGetters) {
            // Only boolean-valued members qualify unless is-getters are allowed for any type
            var type = member.type
            if (type.b()) {
                type = type.m()
            }
            if (!(type.r(Boolean::class.javaPrimitiveType!!)
                    || type.r(Boolean::class.javaObjectType)
                    || type.r(AtomicBoolean::class.java))
            ) return null
        }
        if (!getterName.startsWith(prefix)) return null
        // With useStdBeanNaming off, "isURLSafe" gives "urlsafe"; with it on, the capital R after
        // U keeps it "URLSafe".
        return if (useStdBeanNaming) decapitalizeSkipAcronym(prefix.length, getterName) else decapitalizeFrom(prefix.length, getterName)
    }

    open fun nameFromSetter(mutatorName: String): String? {
        // With prefix "set", "setName" gives "name", and "set" alone gives null because nothing
        // follows the prefix.
        val prefix = setPrefix as String?
        if (prefix == null || !mutatorName.startsWith(prefix)) return null
        return if (useStdBeanNaming) decapitalizeSkipAcronym(prefix.length, mutatorName) else decapitalizeFrom(prefix.length, mutatorName)
    }

    open fun nameFromGetter(member: MemberInfo, accessorName: String): String? {
        val prefix = accessorPrefix as String?
        if (prefix == null || !accessorName.startsWith(prefix)) return null
        // Two names are rejected even though they match the prefix: getCallbacks returning an
        // array whose component class is in one of the listed cglib packages, such as
        // net.sf.cglib.proxy.Callback, and getMetaClass returning a groovy.lang type.
        when (accessorName) {
            "getCallbacks" -> {
                val returnType = member.method.returnType
                if (returnType.isArray) {
                    val compType = returnType.componentType.name
                    if (compType.contains(".cglib") && (compType.startsWith("net.sf.cglib") || (compType.startsWith("org.hibernate.repackage.cglib") || compType.startsWith("org.springframework.cglib"))))
                        return null
                }
            }

            "getMetaClass" -> if (member.method.returnType.name.startsWith("groovy.lang")) return null
        }

        return if (useStdBeanNaming) decapitalizeSkipAcronym(prefix.length, accessorName) else decapitalizeFrom(prefix.length, accessorName)
    }

    fun animateFromTo(from: Float, to: Float) {
        // Cancelling first keeps a single animator in isPrefix; otherwise the old one would keep
        // running and calling its listener after the field is overwritten.
        stopAnimation()
        isPrefix = ValueAnimator.ofFloat(from, to)
        val updater = ScrollAnimationListener(this, 0)
        (isPrefix as ValueAnimator).interpolator = DecelerateInterpolator()
        (isPrefix as ValueAnimator).addUpdateListener(updater)
        (isPrefix as ValueAnimator).addListener(updater)
        (isPrefix as ValueAnimator).duration = 400L
        (isPrefix as ValueAnimator).start()
    }

    fun animateTo(from: Float, to: Float) {
        stopAnimation()

        isPrefix = ValueAnimator.ofFloat(from, to)
        val updater = ScrollAnimationListener(this, 1)
        (isPrefix as ValueAnimator).interpolator = DecelerateInterpolator()
        (isPrefix as ValueAnimator).addUpdateListener(updater)
        (isPrefix as ValueAnimator).addListener(updater)
        (isPrefix as ValueAnimator).duration = 400L
        (isPrefix as ValueAnimator).start()
    }

    fun animateRange(minX: Float, maxX: Float, velocityX: Float, velocityY: Float) {
        stopAnimation()

        val animator = ValueAnimator.ofFloat(velocityX, velocityY)
        isPrefix = animator
        animator.interpolator = DecelerateInterpolator()
        val updater = FlingAnimationListener(this, minX, maxX)
        (isPrefix as ValueAnimator).addUpdateListener(updater)
        (isPrefix as ValueAnimator).addListener(updater)
        (isPrefix as ValueAnimator).duration = 400L
        (isPrefix as ValueAnimator).start()
    }

    fun stopAnimation() {
        // With no animation running, the cancel is skipped, but the flag and OverScroller are
        // still reset, so setPrefix must hold an OverScroller or the cast throws.
        val animation = isPrefix as ValueAnimator?
        if (animation != null) {
            animation.cancel()
            isPrefix = null
        }

        useStdBeanNaming = false

        (setPrefix as OverScroller).forceFinished(true)
    }

    fun showScrollHandle() {
        (accessorPrefix as PDFView).getScrollHandle()
    }

    fun collectAnnotations(type: BoundType): ArrayList<Any?> {
        // Requires isPrefix to be the binding, and its qualifiersDelegate and components to be an
        // AdsDelegate and a ModuleContext.
        val context = isPrefix as FragmentCardBinding
        val defaults = (context.qualifiersDelegate as AdsDelegate).value as NullabilityQualifier
        val components = context.components as ModuleContext
        val typeAnnotations = (type as AnnotatedType).annotations
        val qualifiers = components.qualifierResolver.computeQualifiers(defaults, typeAnnotations)

        val qualifiersWithMigrationStatus = AnnotationQualifiers(type, qualifiers, null)

        val childrenProvider = ChildrenProvider(this, 25)

        // The walk appends the root first and then every descendant the provider reports.
        val annotations = ArrayList<Any?>(1)

        collectRecursively(
            qualifiersWithMigrationStatus,
            annotations,
            childrenProvider
        )

        return annotations
    }

    companion object {
        /**
         * Keeps a leading acronym as it is: with offset 3, "getURL" stays "URL", "getName" becomes
         * "name", and "getX" becomes "x" because no second character follows.
         */
        fun decapitalizeSkipAcronym(searchWord: Int, describePattern: String): String? {
            val currentWordLength = describePattern.length
            // First check for simple case of empty name, or "no change"
            if (currentWordLength == searchWord) {
                return null
            }
            val searchWordChar = describePattern[searchWord]
            val searchWordLower = searchWordChar.lowercaseChar()
            // Next check for simple case; starting char is already lower-case
            if (searchWordChar == searchWordLower) {
                return describePattern.substring(searchWord)
            }
            // If second char is also upper-case, no lower-case for first one either (acronym case)
            if (searchWord + 1 < currentWordLength && describePattern[searchWord + 1].isUpperCase()) {
                return describePattern.substring(searchWord)
            }
            // otherwise lower-case just the first char
            val chars = StringBuilder(currentWordLength - searchWord)
            chars.append(searchWordLower)
            chars.append(describePattern, searchWord + 1, currentWordLength)
            return chars.toString()
        }

        /**
         * Lower-cases the whole leading run of capitals: with offset 3, "getURL" becomes "url" and
         * "getURLPath" becomes "urlpath".
         */
        fun decapitalizeFrom(describePattern: Int, pattern: String): String? {
            val searchWord = pattern.length
            // First check for simple case of empty name, or "no change"
            if (searchWord == describePattern) {
                return null
            }
            val currentWordLength = pattern[describePattern]
            val thisWordLength = currentWordLength.lowercaseChar()
            // Next check for simple case; starting char is already lower-case
            if (currentWordLength == thisWordLength) {
                return pattern.substring(describePattern)
            }
            val chars = StringBuilder(searchWord - describePattern)
            chars.append(thisWordLength)
            var i = describePattern
            // Lower-case the leading run of upper-case chars
            while (++i < searchWord) {
                val c = pattern[i]
                val lc = c.lowercaseChar()
                if (c == lc) { // remaining unchanged
                    chars.append(pattern, i, searchWord)
                    break
                }
                chars.append(lc)
            }
            return chars.toString()
        }

        /**
         * Each node is added before its children, and a null from the provider ends that branch;
         * the provider's result must be an Iterable or null.
         */
        fun collectRecursively(
            current: Any?,
            annotations: ArrayList<Any?>,
            childrenProvider: ChildrenProvider
        ) {
            annotations.add(current)
            (childrenProvider.invoke(current) as Iterable<*>?)?.forEach {
                collectRecursively(it, annotations, childrenProvider)
            }
        }

        fun resolveBoundNullability(typeParameter: TypeContext): NullabilityInfo? {
            // Returns null when the parameter is not a Java type parameter, has no upper bounds,
            // or has only bounds that NullabilityUtils.isAny accepts.
            if (typeParameter !is JavaTypeParameter) return null

            val bounds = typeParameter.upperBounds

            if (bounds.isEmpty()) return null

            if (bounds.all { NullabilityUtils.isAny(it as BoundType) }) return null

            // Bounds with their own nullability are used as they are, otherwise their enhancements
            val nullabilities: List<*> = when {
                bounds.any { (it as BoundType).nullabilityOfBound() != null } -> bounds
                bounds.any { TypeUtils.getEnhancement(it as AnnotatedType) != null } ->
                    bounds.mapNotNull { TypeUtils.getEnhancement(it as AnnotatedType) }
                else -> return null
            }

            // Gives NULLABLE only when every chosen type is nullable, so one non-null bound yields
            // NOT_NULL. The flag is true only in the enhancement branch, because mapNotNull builds
            // a new list that fails the identity check against bounds.
            return NullabilityInfo(
                if (nullabilities.all { NullabilityUtils.isNullableType(it as BoundType) }) Nullability.NULLABLE else Nullability.NOT_NULL,
                nullabilities !== bounds
            )
        }

        fun KotlinType.getClassDescriptor(): ClassId? {
            val defaultNames = BuiltInNames.DEFAULT
            val descriptor = typeConstructor().declarationDescriptor() as? ClassDescriptor
            return if (descriptor != null) ClassIdResolver.resolveClassId(descriptor) else null
        }

        /**
         * Gives NULLABLE when the lower bound is marked nullable and NOT_NULL when the upper bound
         * is not; a non-nullable lower bound with a nullable upper bound gives null.
         */
        fun BoundType.nullabilityOfBound(): Nullability? {
            val support = NullabilitySupport.INSTANCE
            return when {
                NullabilityUtils.isMarkedNullable(support.lowerBoundIfFlexible(this)) -> Nullability.NULLABLE
                !NullabilityUtils.isMarkedNullable(support.upperBoundIfFlexible(this)) -> Nullability.NOT_NULL
                else -> null
            }
        }
    }
}
