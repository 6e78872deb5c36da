// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class l0_2 {
    public static void a(m0_2 p0, byte p1) {}
    public static void a(m0_2 p0) {}
}
