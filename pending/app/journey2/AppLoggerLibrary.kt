package app.journey2

import annotations.LazyAnnotations
import app.util3.LoadingOverlay
import bindings.FragmentCardBinding
import callbacks.MapCallback
import callbacks.PurchaseScreenView
import classmaps.JavaClassMap
import classrefs.ClassReference
import collections.ArrayBackedList
import collections.CollectionExtensions
import common.CommonUtils
import descriptors.ClassDescriptorType
import descriptorutils.DescriptorNames
import functions.TwoArgFunction
import futures.FutureBase
import futures.ListenerNode
import futures.WaiterNode
import helpers.DebugHelper
import jvmnames.InternalClassName
import lists.CompactList
import meta.annotations.AnnotatedDescriptor
import meta.kinds.ClassTypeDescriptor
import meta.kinds.TypeDescriptor
import protobuf.ExtensibleMessage
import protobuf.Extension
import proxies.AnnotationProxyHandler
import ranges.BoundedRange
import ranges.FloatBoundedRange
import ranges.IntSpan
import ranges.SteppedIntRange
import scopes.ChainedScope
import scopes.Scope
import scopes.Scopes
import sequences.SequenceIterator
import state.SharedState
import typemapping.DefaultMappingConfiguration
import wrappers.WrappedDescriptor
import java.lang.reflect.Proxy

/**
 * Library internals that the minified build merged into AppLogger: kotlin-reflect descriptor and
 * annotation helpers, kotlin stdlib range and coercion helpers, protobuf-lite extension access,
 * a coroutine sequence builder and the atomic helper of a listenable future. No job of the app
 * reaches them; they stay out of the build.
 */
abstract class AppLoggerLibrary {
  companion object
  {
    // Volatile, so a value set on one thread is seen by readers on others.
    @Volatile
    var sharedState: SharedState? = null

    var labels: Array<String>? = null

    // Clears the elements from fromIndex (inclusive) to toIndex (exclusive)
    fun resetRange(fromIndex: Int, toIndex: Int, array: Array<Any?>) {
      // A reversed or empty range clears nothing. An index outside the array throws.
      for (index in fromIndex until toIndex) array[index] = null
    }

    // For a class whose internal name is "a/B" and member "foo", the key is "a/B.foo".
    fun getClassMemberKey(clazz: ClassDescriptorType, memberName: String): String {
      val fqName = DescriptorNames.fqNameSafe(clazz).toUnsafe()
      val classId = JavaClassMap.mapToJavaClassId(fqName)
      val internalName =
        if (classId != null) InternalClassName.byClassId(classId).internalName
        else CommonUtils.computeInternalName(clazz, DefaultMappingConfiguration.INSTANCE)
      // The key has the form "internalName.memberName". A mapped Java class id takes precedence
      // over the computed internal name.
      return "$internalName.$memberName"
    }
    fun createAnnotationsLoader(binding: FragmentCardBinding, annotationsOwner: AnnotatedDescriptor) =
      LazyAnnotations(binding, annotationsOwner, false)

    // The step must be positive. Its sign is then taken from the source range, so a descending
    // range stays descending: withStep(10 downTo 1, 3) steps by -3.
    fun withStep(range: IntSpan, step: Int): SteppedIntRange {
      if (step <= 0) throw IllegalArgumentException("Step must be positive, was: $step.")
      return SteppedIntRange(range.first, range.last, if (range.step > 0) step else -step)
    }
    // Exclusive upper bound as an inclusive span: rangeUntil(3, 7) is 3..6. When b is
    // Int.MIN_VALUE, b - 1 would overflow to Int.MAX_VALUE, so an empty span is returned instead.
    fun rangeUntil(a: Int, b: Int): IntSpan {
      if (b <= Int.MIN_VALUE) return IntSpan.EMPTY
      return IntSpan(a, b - 1, 1)
    }

    // The length check runs first, so list is never indexed past its end. The array must still
    // hold start + len elements.
    fun (Array<Any?>).matchesSubList(start: Int, len: Int, list: List<*>) =
      len == list.size && (0 until len).all { this[start + it] == list[it] }

    // start + len must not pass the array size, or get throws. A null element prints as "null".
    fun (Array<Any?>).arrayToString(start: Int, len: Int, collection: ArrayBackedList): String {
      // The capacity allows three characters per element plus the brackets. The builder grows past
      // it when elements print longer.
      return buildString(len * 3 + 2) {
        append("[")
        for (k in 0 until len) {
          if (k > 0) append(", ")
          val element = this@arrayToString.get(start + k)
          // A collection containing itself prints a marker instead of recursing into its own
          // toString.
          if (element === collection) append("(this Collection)") else append(element)
        }
        append("]")
      }
    }

    // If a is NaN, both return a. If only b is NaN, maxFloat(1f, NaN) returns 1f.
    fun maxFloat(a: Float, b: Float) = if (a < b) b else a
    fun minFloat(a: Float, b: Float) = if (a > b) b else a


    // Equal bounds are allowed. A NaN value fails both comparisons and is returned as-is.
    fun coerceInDouble(value: Double, minimumValue: Double, maximumValue: Double): Double {
      if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")

      if (value < minimumValue) return minimumValue
      if (value > maximumValue) return maximumValue
      return value
    }

    // The rules match coerceInDouble. A NaN bound passes the empty-range check and never wins a
    // comparison, so coerceInFloat(5f, Float.NaN, 3f) returns 3f.
    fun coerceInFloat(value: Float, minimumValue: Float, maximumValue: Float): Float {
      if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")

      if (value < minimumValue) return minimumValue
      if (value > maximumValue) return maximumValue
      return value
    }
    fun coerceInInt(value: Int, minimumValue: Int, maximumValue: Int): Int {
      // require throws IllegalArgumentException, as the Double and Float versions do.
      // coerceInInt(5, 1, 3) returns 3, and coerceInInt(2, 2, 2) returns 2.
      require(minimumValue <= maximumValue) { "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue." }

      if (value < minimumValue) return minimumValue
      if (value > maximumValue) return maximumValue
      return value
    }
    fun coerceInLong(value: Long, minimumValue: Long, maximumValue: Long): Long {
      // The rules match coerceInInt, for Long bounds.
      require(minimumValue <= maximumValue) { "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue." }

      if (value < minimumValue) return minimumValue
      if (value > maximumValue) return maximumValue
      return value
    }

    fun coerceInRange(value: Comparable<*>?, range: BoundedRange): Comparable<*>? {
      val floatRange = range as FloatBoundedRange
      if (floatRange.isEmpty()) throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
      // The lower bound is returned only when value is strictly below it by lessOrEqual, and
      // likewise for upper. Equal values come back unchanged. Ranges other than FloatBoundedRange
      // fail the cast.
      return if (floatRange.lessOrEqual(value, floatRange.lower) && !floatRange.lessOrEqual(floatRange.lower, value)) floatRange.lower
      else if (floatRange.lessOrEqual(floatRange.upper, value) && !floatRange.lessOrEqual(value, floatRange.upper)) floatRange.upper
      else value
    }


    // Drops EMPTY entries and flattens ChainedScope one level. Zero survivors give EMPTY and one
    // survivor is returned unwrapped, so a chain always holds at least two scopes. Every element
    // must be a Scope, or the cast throws.
    fun combineDebugTypes(debugName: String, list: List<*>): Scope {
      val types = CompactList<Scope>()
      for ( it in list) {
        val type = it as Scope
        if (type !== Scopes.EMPTY) {
          if (type is ChainedScope) {
            CollectionExtensions.addAll(types, type.scopes)
          } else {
            types.add(type)
          }
        }
      }
      return when {
        types.itemCount == 0 -> Scopes.EMPTY
        types.itemCount == 1 -> types.get(0)
        else -> ChainedScope(debugName, types.toArray(arrayOfNulls<Scope>(0)))
      }
    }

    fun createAnnotationInstance(annotationClass: Class<*>, map: Map<*, *>, methods: List<*>): Any {
      // Lazily computed values handed to the proxy's invocation handler
      val cachedHashCode: DebugHelper = LoadingOverlay.createUnsafeLazy(
        MapCallback(
          map, 13
        )
      )
      val cachedAnnotationType: DebugHelper = LoadingOverlay.createUnsafeLazy(
        PurchaseScreenView(
          6,
          annotationClass,
          map
        )
      )

      val handler = AnnotationProxyHandler(
        annotationClass,
        map,
        cachedAnnotationType,
        cachedHashCode,
        methods
      )
      // The proxy implements only annotationClass and is defined in that class's loader, so the
      // interface resolves there.
      val p = Proxy.newProxyInstance(annotationClass.classLoader, arrayOf(annotationClass), handler)
      return p
    }

    // Peels any number of WrappedDescriptor layers. Anything that is not finally a
    // ClassTypeDescriptor gives null.
    fun unwrapClassDescriptor(descriptor: TypeDescriptor): ClassReference? =
      when (descriptor) {
        is ClassTypeDescriptor -> descriptor.classReference
        is WrappedDescriptor -> unwrapClassDescriptor(descriptor.inner)
        else -> null
      }
    // Absent extensions give null instead of the extension's default value.
    fun ExtensibleMessage.getExtensionOrNull(extension: Extension): Any? =
      if (hasExtension(extension)) getExtension(extension) else null
    fun ExtensibleMessage.getRepeatedExtensionElement(extension: Extension, index: Int): Any? {
      checkExtension(extension)
      val fieldSet = extensionFields
      val descriptor = extension.descriptor
      if (!descriptor.isRepeated) {
        throw IllegalArgumentException("getRepeatedField() can only be called on repeated fields.")
      }
      val fields = fieldSet.fields
      val stored = fields.get(descriptor)
      // An index past the stored size, or an extension with nothing stored, yields null rather
      // than throwing. A non-repeated extension always throws.
      return if (index < (if (stored == null) 0 else (stored as List<*>).size)) {
        checkExtension(extension)
        if (!descriptor.isRepeated) {
          throw IllegalArgumentException("getRepeatedField() can only be called on repeated fields.")
        }
        // A negative index passes the size check and ends in IndexOutOfBoundsException. It is
        // thrown here when nothing is stored, and by the list otherwise.
        val current = fields.get(descriptor) ?: throw IndexOutOfBoundsException()
        extension.convertValue((current as List<*>)[index])
      } else null
    }

    fun createSequenceIterator(block: TwoArgFunction): SequenceIterator {
      val iterator = SequenceIterator()
      iterator.nextStep = CommonUtils.createCoroutine(block, iterator, iterator)
      return iterator
    }
  }

  /**
   * The compare-and-set and get-and-clear operations are left to subclasses. This class has no
   * field access of its own.
   */
  abstract fun setWaiterThread(waiter: WaiterNode?, thread: Thread?)

  abstract fun compareAndSetListener(future: FutureBase?, expected: ListenerNode?, update: ListenerNode?): Boolean

  abstract fun compareAndSetValue(future: FutureBase?, expected: Any?, update: Any?): Boolean

  abstract fun compareAndSetWaiter(future: FutureBase?, expected: WaiterNode?, update: WaiterNode?): Boolean

  abstract fun getAndClearListeners(future: FutureBase?): ListenerNode?

  abstract fun getAndClearWaiters(future: FutureBase?): WaiterNode?

  abstract fun setNextWaiter(waiter: WaiterNode?, next: WaiterNode?)

}
