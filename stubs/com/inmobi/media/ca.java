// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import java.util.List;

public class ca {
    public static void a(ca p0, X9 p1, Object p2, List p3) {}
    public static void b(ca p0, X9 p1, Object p2, List p3) {}
    public static void a(Object p0, ca p1) {}
    public static void b(Object p0, ca p1) {}
}
