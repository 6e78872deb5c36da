/*
 * Resumption frame for LocationFetcher2.fetchCurrentLocation: invokeSuspend stores the resumed
 * value, sets the sign bit of label to mark a resume, and re-enters the fetch with itself as
 * continuation.
 */
package app.location;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
    public Object result;
    public final LocationFetcher2 owner;
    public int label;

    public StateContinuation(LocationFetcher2 locationFetcher2, ContinuationImpl completion) {
        super(completion);
        this.owner = locationFetcher2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.owner.fetchCurrentLocation(0, null, this);
        return outcome;
    }
}
