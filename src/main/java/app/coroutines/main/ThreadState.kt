package app.coroutines.main

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Thread-context values saved while a coroutine runs: values[i] is the old value that
 * elements[i] replaced, and index is the next free slot.
 */
class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
    @JvmField
    val values = arrayOfNulls<Any?>(n)

    @JvmField
    val elements = arrayOfNulls<ThreadContextElement<*>>(n)

    /**
     * Both arrays have n slots; index rises to at most n as elements are saved. values[i] and
     * elements[i] always belong together.
     */
    @JvmField
    var index = 0
}
