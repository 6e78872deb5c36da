package app.coroutines.main

import kotlin.coroutines.CoroutineContext

/**
 * Context element that carries a value for one thread local, found under its ThreadLocalKey.
 */
interface ThreadLocalElement<T> : CoroutineContext.Element
