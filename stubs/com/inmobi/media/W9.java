// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class W9 {
    public static void a(Object p0, ca p1) {}
    public static void a(Object p0, V9 p1) {}
}
