// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class a1_2 {
    public static void i(a1_2 p0, View p1, FrameLayout p2, ViewTreeObserver p3, Object p4) {}
    public static void j(a1_2 p0, View p1, FrameLayout p2) {}
}
