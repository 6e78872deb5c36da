// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class H6_2 {
    public static void a(H6_2 p0) {}
}
