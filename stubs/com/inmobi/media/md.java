// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class md {
    public static Object a(md p0, String p1, L4_2 p2) { return null; }
}
