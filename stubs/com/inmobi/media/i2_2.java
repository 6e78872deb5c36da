// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.view.View;
import android.view.ViewGroup;

public class i2_2 {
    public static void a(i2_2 p0, View p1) {}
    public static void a(i2_2 p0, ViewGroup p1, yd p2) {}
}
