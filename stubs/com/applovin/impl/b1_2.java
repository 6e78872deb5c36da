// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

import android.app.Activity;
import androidx.browser.customtabs.CustomTabsSession;
import java.util.List;

public class b1_2 {
    public static void a(b1_2 p0, com.applovin.impl.sdk.ad.b_2 p1, CustomTabsSession p2) {}
    public static void b(b1_2 p0, List p1, CustomTabsSession p2) {}
    public static void c(b1_2 p0, com.applovin.impl.adview.a_2 p1, Activity p2, String p3) {}
}
