// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class h1_2 {
    public static void a(h1_2 p0) {}
}
