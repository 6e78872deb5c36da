/*
 * Resumption frame for AppStartupHelper.run: invokeSuspend saves the resumed value in result, sets
 * the sign bit of label to mark a resume, and re-enters run with this frame as its continuation.
 */
package app.location;

import continuations.Resumable;
import functions.AdRequest2;
import startup.AppStartupHelper;
import suspension.SuspendFrame;

public final class DelayedContinuation extends SuspendFrame {

    public Object result;
    public int label;
    public AdRequest2 function;

    public DelayedContinuation(Resumable completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AppStartupHelper.run(null, 0L, null, this);
    }
}
