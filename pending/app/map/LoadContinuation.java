/*
 * Saves the locals and resume point of a suspended ContinuationHelper.load call, so each
 * resumption re-enters load with this object carrying its progress.
 */
package app.map;

import java.util.Iterator;

import helpers.ContinuationHelper;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of ContinuationHelper.load.
public final class LoadContinuation extends ContinuationImpl {
    public ContinuationHelper savedHelper;
    public MapFragment savedFragment;
    public Iterator savedIterator;
    public Object result;
    public int label;
    public final ContinuationHelper owner;

    public LoadContinuation(ContinuationHelper owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label, the flag Kotlin state machines test on re-entry to reuse
        // this continuation instead of creating a new one.
        this.label |= Integer.MIN_VALUE;
        return ContinuationHelper.load(this.owner, null, this);
    }
}
