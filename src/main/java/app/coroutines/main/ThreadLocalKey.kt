package app.coroutines.main

import kotlin.coroutines.CoroutineContext

/**
 * Context key identified by its thread local.
 */
data class ThreadLocalKey(@JvmField val threadLocal: ThreadLocal<*>) :
    CoroutineContext.Key<ThreadLocalElement<*>>
