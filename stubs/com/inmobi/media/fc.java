// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class fc {
    public static void a(fc p0, byte p1) {}
}
