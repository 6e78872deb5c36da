// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads.internal;

public class k_2 {
    public static boolean a(k_2 p0) { return false; }
}
