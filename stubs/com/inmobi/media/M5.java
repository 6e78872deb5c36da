// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class M5 {
    public static void a(M5 p0) {}
    public static void b(M5 p0) {}
    public static void c(M5 p0) {}
    public static void a(M5 p0, P1_2 p1) {}
}
