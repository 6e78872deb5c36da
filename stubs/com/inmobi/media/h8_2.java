// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class h8_2 {
    public static void a(j8_2 p0, boolean p1, h8_2 p2, s8_2 p3) {}
}
