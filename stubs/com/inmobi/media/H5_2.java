// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class H5_2 {
    public static void a(H5_2 p0, j8_2 p1) {}
}
