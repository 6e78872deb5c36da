// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class v0_2 {
    public static void a(C0 p0) {}
    public static void b(C0 p0) {}
}
