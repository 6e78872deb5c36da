// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads;

public class t_2$b {
    public static void c(t_2 p0, VungleError p1) {}
}
