// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import com.inmobi.ads.AdMetaInfo;

public class B1_2 {
    public static void x(B1_2 p0, AdMetaInfo p1) {}
    public static void z(B1_2 p0, AdMetaInfo p1) {}
}
