// Stand-in for Lottie's logger, under the name the app's merged dispatch class gives it.
package t;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {}

    public static void warning(String message, Throwable exception) {
        Log.w("LOTTIE", message, exception);
    }
}
