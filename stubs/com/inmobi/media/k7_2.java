// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class k7_2 {
    public static void a(k7_2 p0, Tc p1) {}
}
