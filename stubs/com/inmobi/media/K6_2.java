// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class K6_2 {
    public static void a(K6_2 p0, M6_2 p1, boolean p2) {}
}
