// Stand-in for Kotlin's one-argument function type (Function1), under the name the code gives it.
package functions;

import kotlin.jvm.functions.Function1;

public interface AdRequest2 extends Function1<Object, Object> {
}
