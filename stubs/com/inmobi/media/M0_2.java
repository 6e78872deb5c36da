// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.app.ApplicationExitInfo;

public class M0_2 {
    public static void a(M0_2 p0) {}
    public static void a(M0_2 p0, ApplicationExitInfo p1) {}
}
