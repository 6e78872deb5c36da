// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads;

public class j_2$a {
    public static void b(j_2 p0, VungleError p1) {}
}
