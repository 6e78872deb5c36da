/*
 * Maps a context element to itself when it is a PurchaseScreenView and to null otherwise; INSTANCE
 * is the shared one-argument instance.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext.Element
import kotlin.jvm.internal.Lambda

class ChildHandleCast(arity: Int) : Lambda<PurchaseScreenView?>(arity), Function1<Element, PurchaseScreenView?> {
    override fun invoke(e: Element): PurchaseScreenView? = if (e is PurchaseScreenView) e else null

    companion object {
        @JvmField
        val INSTANCE = ChildHandleCast(1)
    }
}
