// Stand-in for the Vungle SDK entry point (not served here): initialises at once, no ad ever fills.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VungleAds {
    private static boolean initialized;

    public enum WrapperFramework {
        admob
    }

    public static void setIntegrationName(WrapperFramework wrapperFramework, String version) {}

    public static boolean isInitialized() {
        return initialized;
    }

    /** Reports success on the main looper, as the SDK does once it has started. */
    public static void init(Context context, String appId, o_2 callback) {
        // Ignores appId and never calls onError, unlike the SDK on failure.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }
}
