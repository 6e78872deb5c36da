// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

public class f {
    public static void a(com.applovin.impl.f p0, com.applovin.impl.f.b_2 p1, String p2, String p3) {}

    public static class b_2 {
    }
}
