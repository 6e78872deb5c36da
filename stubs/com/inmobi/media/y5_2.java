// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import com.inmobi.ads.AdMetaInfo;

public class y5_2 {
    public static void A(y5_2 p0) {}
    public static void B(y5_2 p0, AdMetaInfo p1) {}
    public static void x(y5_2 p0) {}
    public static void y(y5_2 p0, AdMetaInfo p1) {}
    public static void z(y5_2 p0) {}
}
