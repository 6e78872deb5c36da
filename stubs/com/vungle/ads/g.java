// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads;

public class g {
    public static void a(g p0, VungleError p1) {}
    public static void b(g p0) {}
}
