// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.mediation;

import android.app.Activity;
import com.applovin.impl.w2_2;

public class MediationServiceImpl {
    public static void c(MediationServiceImpl p0, w2_2 p1, com.applovin.impl.mediation.g p2, Activity p3, com.applovin.impl.mediation.ads.a_2.a_3 p4) {}
}
