// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class pc {
    public static void a(pc p0, Object p1) {}
}
