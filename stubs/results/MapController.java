// Stand-in for Kotlin's Result.exceptionOrNull, under the name the code gives it.
package results;

import kotlin.Result;

public final class MapController {
    private MapController() {
    }

    /** The error a boxed result holds, or null for a value. */
    public static Throwable errorOf(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
