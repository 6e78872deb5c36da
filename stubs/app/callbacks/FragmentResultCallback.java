// The fragment KTX library's result listener lambda (fragment-ktx is not on the classpath), under
// the name the app's merged listener gives it: called with the request key and the result.
package app.callbacks;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface FragmentResultCallback extends Function2<String, Bundle, Unit> {
}
