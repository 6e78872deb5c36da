// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.view.View;
import android.view.ViewGroup;
import java.lang.ref.WeakReference;

public class L7_2 {
    public static void a(WeakReference p0) {}
    public static void a(L7_2 p0, l7_2 p1, View p2) {}
    public static void b(WeakReference p0) {}
    public static void a(L7_2 p0, R7_2 p1, ViewGroup p2) {}
}
