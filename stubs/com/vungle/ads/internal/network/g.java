// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads.internal.network;

public class g {
    public static void c(g p0, String p1, c p2, String p3, boolean p4) {}
}
