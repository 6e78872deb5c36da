// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class b7_2 {
    public static void a(b7_2 p0) {}
    public static void b(b7_2 p0) {}
    public static void d(b7_2 p0) {}
}
