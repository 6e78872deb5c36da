// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class d1_2 {
    public static void b(k_2 p0) {}
    public static void b(String p0) {}
    public static void b(k_2 p0, String p1) {}
}
