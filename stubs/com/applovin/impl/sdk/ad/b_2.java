// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk.ad;

import android.view.MotionEvent;
import com.applovin.impl.y4_2;

public class b_2 {
    public static Object a(com.applovin.impl.sdk.ad.e p0, y4_2 p1) { return null; }
    public static Object D(com.applovin.impl.sdk.ad.b_2 p0, MotionEvent p1, boolean p2, y4_2 p3) { return null; }
}
