// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.app.Activity;

public class Z_2 {
    public static void a(Z_2 p0, Activity p1, long p2, boolean p3, ra p4) {}
    public static void a(Z_2 p0, Ba p1, long p2, boolean p3, ra p4) {}
}
