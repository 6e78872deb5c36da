// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import com.inmobi.ads.AdMetaInfo;

public class d8_2 {
    public static void A(d8_2 p0, boolean p1) {}
    public static void B(d8_2 p0) {}
    public static void C(d8_2 p0) {}
    public static void x(d8_2 p0, AdMetaInfo p1) {}
    public static void y(d8_2 p0, AdMetaInfo p1) {}
    public static void z(d8_2 p0) {}
}
