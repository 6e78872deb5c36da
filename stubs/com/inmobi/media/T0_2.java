// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;

public class T0_2 {
    public static void a(Context p0, T0_2 p1) {}
}
