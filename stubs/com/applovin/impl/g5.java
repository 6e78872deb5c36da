// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

public class g5 {
    public static void e(g5 p0, u4_2 p1, t4_2.a_2 p2) {}
}
