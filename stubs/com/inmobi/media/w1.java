// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class w1 {
    public static void a(w1 p0, Ba p1, int p2) {}
    public static void c(w1 p0) {}
    public static void d(w1 p0) {}
    public static void e(w1 p0) {}
    public static void f(w1 p0) {}
    public static void g(w1 p0) {}
}
