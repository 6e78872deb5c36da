package app.util

import java.util.Random

/**
 * Per-thread value chosen by kind: kind 2 gives each thread its own Random; other kinds start
 * empty.
 */
class ThreadLocalHolder<T>(@JvmField val kind: Int) : ThreadLocal<T>() {
    /**
     * Runs on each thread's first get and again after remove; other kinds read null until set.
     */
    @Suppress("UNCHECKED_CAST")
    override fun initialValue(): T? = if (kind == 2) Random() as T else null
}
