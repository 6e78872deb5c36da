// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import com.inmobi.ads.WatermarkData;

public class Ba {
    public static void a(Ba p0) {}
    public static void b(Ba p0) {}
    public static void a(Ba p0, byte[] p1, WatermarkData p2) {}
    public static void a(Ba p0, String p1) {}
}
