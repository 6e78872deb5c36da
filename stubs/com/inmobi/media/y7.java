// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.view.ViewGroup;

public class y7 {
    public static void a(Object p0, y7 p1) {}
    public static void a(y7 p0, int p1, ViewGroup p2, ViewGroup p3, p7_2 p4) {}
}
