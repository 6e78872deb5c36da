/*
 * Catch handler for a flow: each invoke builds a fresh instance holding the cause and runs its
 * body at once, returning Unit or rethrowing.
 */
package app.location;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.ResultKt;
import results.UnitHolder;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/** Swallows a {@link SecurityException} from the upstream flow and rethrows anything else. */
public final class ErrorCatcher extends SuspendLambda implements Function3<Object, Object, Object, Object> {

    public Throwable error;

    public ErrorCatcher(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object collector, Object cause, Object continuation) {
        // Each call gets its own instance, so the stored error is never shared between failures;
        // arity 3 matches collector, cause and continuation.
        ErrorCatcher catcher = new ErrorCatcher(3, (Continuation<Object>) continuation);
        catcher.error = (Throwable) cause;
        UnitHolder unit = UnitHolder.instance;
        // Runs the body synchronously; if it throws, invoke throws the same error and the Unit
        // return is never reached.
        catcher.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows first if the value passed in is itself a failure result; Unit passes through.
        ResultKt.throwOnFailure(obj);
        Throwable th = this.error;
        if (th instanceof SecurityException) {
            return UnitHolder.instance;
        }
        throw sneakyThrow(th);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
