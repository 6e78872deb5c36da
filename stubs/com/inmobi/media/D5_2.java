// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class D5_2 {
    public static void a(D5_2 p0) {}
    public static void a(D5_2 p0, String p1) {}
    public static void a(D5_2 p0, String p1, String p2) {}
    public static void a(D5_2 p0, boolean p1, String p2) {}
    public static void b(D5_2 p0) {}
    public static void b(D5_2 p0, String p1) {}
    public static void b(D5_2 p0, String p1, String p2) {}
    public static void b(D5_2 p0, boolean p1, String p2) {}
    public static void c(D5_2 p0) {}
    public static void c(D5_2 p0, String p1) {}
    public static void c(D5_2 p0, String p1, String p2) {}
    public static void d(D5_2 p0, String p1, String p2) {}
    public static void e(D5_2 p0, String p1, String p2) {}
}
