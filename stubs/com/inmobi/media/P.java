// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class P {
    public static void a(c p0) {}
    public static void b(d p0) {}
}
