// Stand-in for the fragment KTX library's Fragment extensions (fragment-ktx is not on the
// classpath): only the result listener step the app's merged listener runs.
package androidx.fragment.app;

import android.os.Bundle;

import app.callbacks.FragmentResultCallback;

public final class FragmentKt {
    private FragmentKt() {}

    public static void a(FragmentResultCallback callback, String requestKey, Bundle result) {
        callback.invoke(requestKey, result);
    }
}
