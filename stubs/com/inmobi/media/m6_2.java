// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;

public class m6_2 {
    public static void a(m6_2 p0, Context p1, String p2, f6_2 p3) {}
    public static void a(m6_2 p0, Context p1) {}
}
