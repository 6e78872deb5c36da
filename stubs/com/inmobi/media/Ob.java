// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import java.util.Map;

public class Ob {
    public static void c(String p0, Map p1, Sb p2) {}
}
