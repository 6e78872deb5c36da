// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.view.MotionEvent;
import android.view.View;

public class w3_2 {
    public static boolean a(w3_2 p0, View p1, MotionEvent p2) { return false; }
    public static boolean b(w3_2 p0, View p1, MotionEvent p2) { return false; }
    public static boolean c(w3_2 p0, View p1, MotionEvent p2) { return false; }
    public static boolean d(w3_2 p0, View p1, MotionEvent p2) { return false; }
}
