// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class v4_2 {
    public static void a(w3_2 p0) {}
}
