// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads.internal.load;

import java.io.File;

public class f$a {
    public static void a(com.vungle.ads.internal.downloader.a_2 p0, com.vungle.ads.internal.downloader.i_2 p1, Object p2, File p3) {}
    public static void b(File p0, File p1, Object p2, File p3) {}
}
