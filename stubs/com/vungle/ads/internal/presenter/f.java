// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads.internal.presenter;

import com.vungle.ads.VungleError;

public class f {
    public static void f(f p0, VungleError p1, boolean p2, String p3) {}
}
