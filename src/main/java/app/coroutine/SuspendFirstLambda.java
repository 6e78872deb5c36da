package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for a suspended suspendFirstLambda call.
 */
public final class SuspendFirstLambda extends ContinuationImpl {
    public Object result;
    public int label;

    public SuspendFirstLambda(Continuation<Object> completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The step's result is stored before resuming, so suspendFirstLambda reads it from this
        // saved state.
        this.result = obj;
        // The sign bit marks a resume.
        this.label |= Integer.MIN_VALUE;
        // With the sign bit set, suspendFirstLambda treats this object as a resume with saved
        // state, not a fresh call; the lower bits keep the step.
        return SuspendFirstLambdaKt.suspendFirstLambda(this);
    }
}
