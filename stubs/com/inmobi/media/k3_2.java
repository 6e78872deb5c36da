// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class k3_2 {
    public static void K() {}
    public static void M() {}
    public static void O() {}
    public static void Q() {}
}
