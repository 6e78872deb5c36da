// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.mediation.nativeAds;

import android.view.View;

/**
 * Not a view in this stub, unlike AppLovin's MaxNativeAdView.
 */
public class MaxNativeAdView {
    public static void b(MaxNativeAd p0, View p1) {}
    public static void c(MaxNativeAdView p0) {}
}
