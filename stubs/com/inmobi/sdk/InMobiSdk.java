// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.sdk;

import android.content.Context;
import org.json.JSONObject;

public class InMobiSdk {
    /**
     * Always false, unlike the SDK once it has initialised.
     */
    public static boolean isSDKInitialized() { return false; }
    public static void updateGDPRConsent(JSONObject p0) {}
    public static void a(Context p0, SdkInitializationListener p1, String p2, JSONObject p3) {}
    public static void b() {}
    public static void c(SdkInitializationListener p0, String p1) {}
}
