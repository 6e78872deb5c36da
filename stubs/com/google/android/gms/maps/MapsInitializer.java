// Stand-in for the Google Maps SDK (not served here): always ready, with the latest renderer.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MapsInitializer {
    /** ConnectionResult.SUCCESS. */
    private static final int SUCCESS = 0;

    public enum Renderer {
        LEGACY,
        LATEST
    }

    private MapsInitializer() {}

    public static int initialize(Context context) {
        return SUCCESS;
    }

    /** Reports the renderer on the main looper, as the SDK does. */
    public static int initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapsSdkInitialized(Renderer.LATEST));
        }
        return SUCCESS;
    }
}
