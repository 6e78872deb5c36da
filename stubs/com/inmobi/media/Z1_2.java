// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.os.Handler;

public class Z1_2 {
    public static void a(T1_2 p0, Z1_2 p1, Handler p2) {}
}
