// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;

public class I9 {
    public static void a(Context p0, boolean p1) {}
}
