// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.mediation.ads;

public class MaxAdViewImpl {
    public static void b(MaxAdViewImpl p0, com.applovin.impl.mediation.ads.a_2.a_3 p1, com.applovin.impl.mediation.d.b_2 p2) {}
    public static void i(MaxAdViewImpl p0) {}
}
