// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class N_2 {
    public static void a(N_2 p0) {}
}
