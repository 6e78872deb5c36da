/*
 * Exposes the job's registerSelectForOnJoin as a three-argument callable reference, with the job
 * as receiver, then the select instance and a parameter. invoke keeps trying to start the job
 * while its state stays incomplete. Once a start attempt returns zero or more, it attaches a
 * JoinSelectHandler through invokeOnCompletion.
 */
package app.coroutines

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.jvm.internal.FunctionReferenceImpl

class SelectJoinRegistrar(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(receiver: Any?, select: Any?, param: Any?): Any? {
        val job = receiver as JobImpl
        // any non-null select argument fails the cast
        if (select != null) {
            throw ClassCastException()
        }
        val stateUpdater: AtomicReferenceFieldUpdater<*, *> = JobImpl.stateUpdater
        var started = false
        // Each pass re-reads the state. A negative tryStart result loops again, while a state that
        // is no longer incomplete exits with started still false.
        while (true) {
            val state = job.currentState()
            if (state !is IncompleteState) {
                break
            }
            if (job.tryStart(state) >= 0) {
                started = true
                break
            }
        }
        // every path ends in an exception
        if (!started) {
            throw NullPointerException()
        }
        job.invokeOnCompletion(false, true, JoinSelectHandler())
        throw NullPointerException()
    }

    companion object {
        @JvmField
        val INSTANCE = SelectJoinRegistrar(
            3,
            JobImpl::class.java,
            "registerSelectForOnJoin",
            "registerSelectForOnJoin(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V",
            0
        )
    }
}
