// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

public class b4 {
    public static void r(b4 p0, boolean p1) {}
}
