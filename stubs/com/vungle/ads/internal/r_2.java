// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads.internal;

public class r_2 {
    public static void a(Object p0) {}
}
