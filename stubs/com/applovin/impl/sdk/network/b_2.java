// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk.network;

import com.applovin.sdk.AppLovinPostbackListener;

public class b_2 {
    public static void d(com.applovin.impl.sdk.network.b_2 p0) {}
    public static void e(com.applovin.impl.sdk.network.b_2 p0, com.applovin.impl.sdk.network.d p1, AppLovinPostbackListener p2) {}
}
