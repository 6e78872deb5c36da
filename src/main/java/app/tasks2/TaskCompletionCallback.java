/*
 * Resumes a coroutine when a Play services Task completes. An exception resumes it with a failure
 * result, a cancelled task cancels it with no cause, and otherwise it resumes with the task's
 * result. Both branches reach the same outcomes: mode 0 resumes inside each case, while any other
 * mode picks the result first and resumes once.
 */
package app.tasks2;

import kotlinx.coroutines.CancellableContinuation;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.ResultKt;

public final class TaskCompletionCallback implements OnCompleteListener {
    /**
     * Only 0 is told apart; every other value takes the default branch.
     */
    public final int mode;

    public TaskCompletionCallback(CancellableContinuation continuation, int mode) {
        this.mode = mode;
        this.continuation = continuation;
    }

    @Override
    public final void onComplete(Task task) {
        Object result;
        CancellableContinuation cont;
        Exception exception;
        switch (this.mode) {
            case 0:
                exception = task.getException();
                cont = this.continuation;
                if (exception == null) {
                    if (task.isCanceled()) {
                        cont.cancel(null);
                    } else {
                        result = task.getResult();
                        cont.resumeWith(result);
                    }
                } else {
                    // createFailure wraps the exception so resumeWith throws it at the suspension
                    // point instead of treating it as a value.
                    result = ResultKt.createFailure(exception);
                    cont.resumeWith(result);
                }
                break;
            default:
                exception = task.getException();
                cont = this.continuation;
                if (exception == null) {
                    if (task.isCanceled()) {
                        cont.cancel(null);
                        return;
                    }

                    result = task.getResult();
                } else {
                    result = ResultKt.createFailure(exception);
                }

                cont.resumeWith(result);
        }

    }

    public final CancellableContinuation continuation;
}
