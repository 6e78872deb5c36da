/*
 * Resumption frame for LocationFetcher2.performStep: invokeSuspend stores the resumed value, flags
 * a resume in the sign bit of label and calls performStep again with itself; stage holds a fetcher
 * across the suspension.
 */
package app.location;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {
    public LocationFetcher2 stage;
    public Object result;
    public final LocationFetcher2 owner;
    public int label;

    public StepContinuation(LocationFetcher2 locationFetcher2, ContinuationImpl completion) {
        super(completion);
        this.owner = locationFetcher2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.performStep(0, null, this);
    }
}
