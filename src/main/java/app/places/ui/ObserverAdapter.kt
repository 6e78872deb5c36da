/*
 * Wraps a one-argument function as a LiveData observer and forwards each change to it. Equality
 * and hashing defer to the wrapped function, so this adapter equals any observer function adapter
 * whose delegate equals its own.
 */
package app.places.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(val delegate: (Any?) -> Any?, val kind: Int) : Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        when (kind) {
            0, 1, 2 -> return other is Observer<*> && other is FunctionAdapter &&
                    (delegate as Function<*>).equals((other as FunctionAdapter).getFunctionDelegate())
            else -> return other is Observer<*> && other is FunctionAdapter &&
                    (delegate as (Any?) -> Any?).equals((other as FunctionAdapter).getFunctionDelegate())
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            // Hashes the delegate alone, matching equals so equal adapters hash alike.
            0, 1, 2 -> (delegate as Function<*>).hashCode()
            else -> (delegate as (Any?) -> Any?).hashCode()
        }
    }

    /**
     * Kinds 0 to 2 call the delegate directly; other kinds call it through a cast to its function type.
     */
    override fun onChanged(p0: Any?) {
        when (kind) {
            0, 1, 2 -> delegate.invoke(p0)
            else -> (delegate as (Any?) -> Any?).invoke(p0)
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        // Every kind returns the same delegate; the branches differ only in the cast applied.
        return when(kind) {
            0, 1, 2 -> delegate as Function<*>
            else -> delegate as (Any?) -> Any?
        }
    }
}
