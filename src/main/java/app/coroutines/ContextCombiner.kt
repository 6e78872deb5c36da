/*
 * A two-argument fold step chosen by kind. PLUS (kind 0), and any kind other than 1, adds the
 * element to the accumulated coroutine context. BOOLEAN_PASS (kind 1) ignores the element and
 * returns the accumulator, which must be a Boolean.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.jvm.internal.Lambda

class ContextCombiner(arity: Int, @JvmField val kind: Int) : Lambda<Any?>(arity), Function2<Any?, Element, Any?> {
    override operator fun invoke(acc: Any?, element: Element): Any? = when (kind) {
        0 -> (acc as CoroutineContext).plus(element)
        // passes the accumulated flag through unchanged
        1 -> acc as Boolean
        else -> (acc as CoroutineContext).plus(element)
    }

    companion object {
        @JvmField
        val PLUS = ContextCombiner(2, 0)

        @JvmField
        val BOOLEAN_PASS = ContextCombiner(2, 1)
    }
}
