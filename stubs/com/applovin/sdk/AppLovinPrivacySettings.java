// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    /**
     * The consent flag is not stored here, unlike AppLovin's SDK.
     */
    public static void setHasUserConsent(boolean p0, Context p1) {}
}
