// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk.nativeAd;

public class b_2 {
    public static void e(com.applovin.impl.sdk.nativeAd.b_2 p0, AppLovinNativeAdImpl p1) {}
}
