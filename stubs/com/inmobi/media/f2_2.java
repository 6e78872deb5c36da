// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import java.util.Map;

public class f2_2 {
    public static void a(String p0, Map p1, boolean p2, L4_2 p3, J1_2 p4) {}
    public static void a(String p0, boolean p1, L4_2 p2, J1_2 p3) {}
    public static void b(String p0, boolean p1, L4_2 p2, J1_2 p3) {}
    public static void c(String p0, boolean p1, L4_2 p2) {}
    public static void a() {}
    public static void a(T1_2 p0, L4_2 p1) {}
}
