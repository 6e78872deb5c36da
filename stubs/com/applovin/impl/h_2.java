// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;

public class h_2 {
    public static void b(j2_2 p0, com.applovin.impl.j_2 p1, k_2 p2, com.applovin.impl.sdk.j_2 p3, MaxDebuggerAdUnitDetailActivity p4) {}
    public static void c(h_2 p0, com.applovin.impl.sdk.j_2 p1, com.applovin.impl.j_2 p2, k_2 p3, d2_2 p4, j2_2 p5) {}
}
