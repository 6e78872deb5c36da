// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

import com.applovin.sdk.AppLovinPostbackListener;

public class b8_2 {
    public static void e(b8_2 p0, com.applovin.impl.sdk.network.e p1, AppLovinPostbackListener p2) {}
}
