// Stand-in for Kotlin's three-argument function type (Function3), under the name the code gives
// it.
package functions;

import kotlin.jvm.functions.Function3;

public interface BusyDataFragment extends Function3<Object, Object, Object, Object> {
}
