// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.mediation.nativeAds.adPlacer;

import java.util.Collection;

public class MaxAdPlacer {
    public static void b(MaxAdPlacer p0, int p1, Collection p2) {}
    public static void c(MaxAdPlacer p0) {}
}
