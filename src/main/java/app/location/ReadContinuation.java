/*
 * Resumption frame for LocationFetcher2.readLocation: invokeSuspend saves the resumed value, sets
 * the sign bit of label to mark a resume, and re-enters readLocation with itself; stage and
 * continuation keep values needed after the resume.
 */
package app.location;

import concurrency.DebugFragment;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {

    public LocationFetcher2 stage;
    public DebugFragment continuation;
    public Object result;
    public final LocationFetcher2 owner;
    public int label;

    public ReadContinuation(LocationFetcher2 locationFetcher2, ContinuationImpl completion) {
        super(completion);
        this.owner = locationFetcher2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.readLocation(0, this);
    }
}
