// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class I1_2 {
    public static void a(I1_2 p0) {}
}
