// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.view.MotionEvent;
import android.view.View;

public class M6_2 {
    public static boolean a(View p0, MotionEvent p1) { return false; }
}
