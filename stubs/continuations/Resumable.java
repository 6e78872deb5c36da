// Stand-in for the Kotlin runtime's Continuation, under the name the code gives it.
package continuations;

import kotlin.coroutines.Continuation;

public interface Resumable extends Continuation<Object> {
}
