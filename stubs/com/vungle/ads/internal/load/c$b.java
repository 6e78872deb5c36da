// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads.internal.load;

import java.io.File;

public class c$b {
    public static void a(File p0, c$b p1, com.vungle.ads.internal.downloader.i_2 p2, c p3) {}
}
