// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class J2_2 {
    public static void a(J2_2 p0) {}
}
