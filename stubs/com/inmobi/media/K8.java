// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class K8 {
    public static void a(Y7_2 p0, b8_2 p1) {}
}
