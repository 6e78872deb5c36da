package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Context element picked out of a coroutine context by ChildHandleCast.
 * Kept: ChildHandleCast tests for this type (`is`), so it is not another name for Element.
 */
interface PurchaseScreenView : CoroutineContext.Element
