// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class b_2 {
    public static void b(b_2 p0) {}
}
