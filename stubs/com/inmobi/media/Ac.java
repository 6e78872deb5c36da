// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;

public class Ac {
    public static void b(Context p0) {}
    public static void d(Context p0) {}
}
