// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class c3_2 {
    public static boolean a(c3_2 p0) { return false; }
}
