// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class Sa {
    public static void a(Sa p0, Va p1) {}
}
