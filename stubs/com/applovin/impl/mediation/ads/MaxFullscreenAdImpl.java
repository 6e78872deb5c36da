// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.mediation.ads;

import android.app.Activity;
import android.content.Context;
import com.applovin.impl.w2_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxFullscreenAdImpl {
    public static void c(MaxFullscreenAdImpl p0, String p1, String p2, Activity p3) {}
    public static void i(MaxFullscreenAdImpl p0) {}
    public static void j(MaxFullscreenAdImpl p0, Activity p1, Context p2, com.applovin.impl.mediation.d.b_2 p3) {}

    public static class b_2 {
        public static void d(MaxFullscreenAdImpl.b_2 p0, MaxAd p1, boolean p2, w2_2 p3, MaxError p4) {}
        public static void a(MaxFullscreenAdImpl.b_2 p0, String p1, MaxError p2) {}
        public static void e(MaxFullscreenAdImpl.b_2 p0) {}
    }
}
