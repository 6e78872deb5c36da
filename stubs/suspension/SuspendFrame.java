// Stand-in for the Kotlin runtime's continuation of a suspend function (ContinuationImpl), under
// the name the code gives it: the saved state a suspended call resumes from.
package suspension;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class SuspendFrame extends ContinuationImpl {
    public SuspendFrame(Continuation<Object> completion) {
        super(completion);
    }
}
