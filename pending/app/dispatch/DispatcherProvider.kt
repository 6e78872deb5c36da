/*
 * Wraps an Executor, fetched from the container under one of four qualifiers, in a coroutine
 * dispatcher. The kind given at construction picks the qualifier, and the companion holds one
 * shared instance for each kind from 0 to 3.
 */
package app.dispatch

import app.binding.LineBinding
import com.google.firebase.components.Qualified
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher

class DispatcherProvider(val kind: Int) : k2.d {
    override fun e(container: LineBinding): Any {
        // Kinds 0, 1 and 2 each map to their own qualifier. Every other value, 3 included, falls
        // to the last branch. Each call wraps the fetched executor in a new dispatcher, and the
        // cast throws if the container returns something other than an Executor.
        return when (kind) {
            0 -> (container.get(Qualified.qualified(g2.a_2::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            1 -> (container.get(Qualified.qualified(g2.c::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            2 -> (container.get(Qualified.qualified(g2.b_2::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            else -> (container.get(Qualified.qualified(g2.d::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
        }
    }

    companion object {
        @JvmField val background = DispatcherProvider(0)
        @JvmField val lightweight = DispatcherProvider(1)
        @JvmField val blocking = DispatcherProvider(2)
        @JvmField val unconfined = DispatcherProvider(3)
    }
}
