// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class P6_2 {
    public static void a(N1_2 p0, P6_2 p1) {}
}
