// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads.internal.load;

public class f {
    public static void a(e p0, Object p1, com.vungle.ads.internal.util.m_2 p2, com.vungle.ads.internal.downloader.j_2 p3, com.vungle.ads.internal.executor.e p4) {}
}
