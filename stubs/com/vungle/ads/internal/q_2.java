// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads.internal;

import android.content.Context;

public class q_2 {
    public static void a(Context p0, String p1, q_2 p2, Object p3) {}
}
