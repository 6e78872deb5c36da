// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

public class r7_2 {
    public static int b(s7_2 p0, s7_2 p1) { return 0; }
}
