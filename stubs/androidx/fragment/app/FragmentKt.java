// Stand-in for the fragment KTX library's Fragment extensions (fragment-ktx is not on the
// classpath): only the result listener step the app's merged listener runs.
package androidx.fragment.app;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FragmentKt {
    private FragmentKt() {}

    public static void a(Function2<String, Bundle, Unit> callback, String requestKey, Bundle result) {
        callback.invoke(requestKey, result);
    }
}
