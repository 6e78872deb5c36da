// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class u0_2 {
    public static void a(x7_2 p0, C0 p1) {}
}
