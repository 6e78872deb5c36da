// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import com.inmobi.commons.core.configs.AdConfig;

public class Oc {
    public static void b(h_2 p0, AdConfig p1, Pc p2, L4_2 p3) {}
}
