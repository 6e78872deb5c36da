// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import com.google.android.gms.common.ConnectionResult;

public class e6_2 {
    public static void a(ConnectionResult p0) {}
}
