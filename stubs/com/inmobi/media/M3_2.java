// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class M3_2 {
    public static void a(M3_2 p0, Object p1, boolean p2) {}
}
