// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAudio;

public class o1_2 {
    public static void a(o1_2 p0, AdMetaInfo p1) {}
    public static void b(o1_2 p0, AdMetaInfo p1) {}
    public static void a(o1_2 p0) {}
    public static void a(o1_2 p0, InMobiAudio p1) {}
}
