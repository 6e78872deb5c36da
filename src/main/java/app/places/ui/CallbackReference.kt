/*
 * A one-argument function reference that branches on kind: kind 0 hands a number, as a float, to
 * the receiver fragment's title adjustment and returns Unit; any other kind returns whether the
 * throwable is retryable.
 */
package app.places.ui

import app.location.RetryableErrors
import kotlin.jvm.internal.FunctionReferenceImpl as j_2

class CallbackReference(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, val kind: Int)
    : j_2(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {

    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                val value = (p0 as Number).toFloat()
                val owner = receiver as PlaceCardFragment
                owner.adjustTitleView2(value)
                return Unit
            }
            else -> {
                val error = p0 as Throwable
                return RetryableErrors.isRetryable(error)
            }
        }
    }
}
