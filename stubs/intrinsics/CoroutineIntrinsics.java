// Stand-in for the Kotlin runtime's result helpers (ResultKt), under the name the code gives them.
package intrinsics;

import kotlin.ResultKt;

public final class CoroutineIntrinsics {
    private CoroutineIntrinsics() {
    }

    /** Throws the error a boxed result holds; a value passes. */
    public static void throwIfFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** A boxed result that holds the error. */
    public static Object failure(Throwable error) {
        return ResultKt.createFailure(error);
    }
}
