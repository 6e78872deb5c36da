// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.mediation.adapters;

import com.applovin.sdk.AppLovinAd;

public class AppLovinAdapterAdViewListener {
    public static void a(AppLovinAdapterAdViewListener p0, AppLovinAd p1) {}
}
