// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.net.Network;

public class S2_2 {
    public static void b(Network p0) {}
}
