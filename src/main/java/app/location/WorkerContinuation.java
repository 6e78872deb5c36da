/*
 * Resumption frame for GtWorker.doWork: invokeSuspend stores the resumed value, sets the sign bit
 * of label to mark a resume, and calls doWork again with itself as continuation.
 */
package app.location;

import kotlin.coroutines.Continuation;
import de.pellatec.truth.components.work.GtWorker;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkerContinuation extends ContinuationImpl {

    public Object result;
    public final GtWorker worker;
    public int label;

    public WorkerContinuation(GtWorker gtWorker, Continuation<Object> completion) {
        super(completion);
        this.worker = gtWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
