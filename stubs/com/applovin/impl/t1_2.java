// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

import android.view.MotionEvent;
import android.view.View;

public class t1_2 {
    public static boolean E(View p0, MotionEvent p1) { return false; }
}
