// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

public class d0_2 {
    public static void a(d0_2 p0, boolean p1, Runnable p2) {}
}
