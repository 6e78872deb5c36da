// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import java.util.Map;

public class tc {
    public static void a(tc p0) {}
    public static void a(tc p0, InMobiAdRequestStatus p1) {}
    public static void a(tc p0, Map p1) {}
    public static void b(tc p0) {}
    public static void b(tc p0, InMobiAdRequestStatus p1) {}
    public static void b(tc p0, Map p1) {}
    public static void c(tc p0) {}
    public static void a(tc p0, n1_2 p1) {}
    public static void a(tc p0, Yb p1) {}
    public static void a(tc p0, String p1) {}
    public static void a(tc p0, byte[] p1) {}
    public static void a(tc p0, AdMetaInfo p1) {}
    public static void a(C0 p0, tc p1, InMobiAdRequestStatus p2) {}
}
