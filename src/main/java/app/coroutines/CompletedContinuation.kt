/*
 * Holds a continuation's result with its optional cancel handler, cancellation callback,
 * idempotent-resume value and cancel cause.
 */
package app.coroutines

data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: MapController? = null,
    @JvmField val onCancellation: ((Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
)
