// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.view.View;

public class l8_2 {
    public static void a(l8_2 p0, View p1) {}
}
