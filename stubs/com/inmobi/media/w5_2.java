// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;

public class w5_2 {
    public static void b(w5_2 p0) {}
    public static void c(w5_2 p0) {}
    public static void d(w5_2 p0) {}
    public static void e(w5_2 p0) {}
    public static void a(w5_2 p0, q0_2 p1) {}
    public static void a(w5_2 p0, Ba p1, Context p2) {}
}
