package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Context element picked out of a coroutine context by ChildHandleCast.
 */
interface PurchaseScreenView : CoroutineContext.Element
