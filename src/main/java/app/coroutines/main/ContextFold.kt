/*
 * Provides the operation functions handed to CoroutineContext.fold, with one reusable instance per
 * mode kept in the companion. The mode-2 pass writes into a ThreadState's arrays, which need room
 * for every thread context element in the context.
 */
package app.coroutines.main

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

// Folds over context elements: mode 0 counts thread context elements, mode 1 finds the first one,
// any other mode updates each one and records it in the thread state.
class ContextFold(arity: Int, @JvmField val mode: Int) :
    Lambda<Any?>(arity),
    (Any?, CoroutineContext.Element) -> Any? {

    override fun invoke(result: Any?, element: CoroutineContext.Element): Any? {
        when (mode) {
            0 -> {
                if (element is ThreadContextElement<*>) {
                    // Folding from 0, the first element returns itself; the next sees a non-Int
                    // result, defaults to 1 and returns 2, then 3. So no elements give 0, one
                    // gives that element, and more give a count.
                    val count = (result as? Int) ?: 1
                    return if (count == 0) element else count + 1
                }
                return result
            }

            1 -> {
                var found = result as ThreadContextElement<*>?
                if (found == null) {
                    found = element as? ThreadContextElement<*>
                }
                return found
            }

            else -> {
                val state = result as ThreadState
                if (element is ThreadContextElement<*>) {
                    // The returned old state goes to the same index as its element, so each
                    // element stays paired with its previous state.
                    val oldState = element.updateThreadContext(state.context)
                    val index = state.index
                    state.values[index] = oldState
                    state.index = index + 1
                    state.elements[index] = element
                }
                return state
            }
        }
    }

    companion object {
        @JvmField
        val countElements = ContextFold(2, 0)

        @JvmField
        val findElement = ContextFold(2, 1)

        @JvmField
        val updateElements = ContextFold(2, 2)
    }
}
