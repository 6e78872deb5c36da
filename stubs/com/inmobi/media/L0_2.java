// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.animation.ValueAnimator;
import android.view.View;

public class L0_2 {
    public static void a(q7_2 p0, View p1, ValueAnimator p2) {}
    public static void b(q7_2 p0, View p1, ValueAnimator p2) {}
}
