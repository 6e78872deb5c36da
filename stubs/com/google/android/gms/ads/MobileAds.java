// Stand-in for the Google Mobile Ads SDK entry point (not served here): initialises at once, no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static final RequestConfiguration REQUEST_CONFIGURATION = new RequestConfiguration();

    private MobileAds() {}

    /** Reports initialisation complete on the main looper, as the SDK does. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    /**
     * Always 0.0.0 in this stub; the real SDK reports its own version.
     */
    public static VersionInfo getVersion() {
        return new VersionInfo(0, 0, 0);
    }

    public static RequestConfiguration getRequestConfiguration() {
        return REQUEST_CONFIGURATION;
    }

    /** The inspector cannot open here: the listener hears of it on the main looper. */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onAdInspectorClosed(new AdInspectorError(AdInspectorError.ERROR_CODE_INTERNAL_ERROR, "Ad inspector is not available.", AdError.UNDEFINED_DOMAIN)));
    }
}
