// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

import android.app.Activity;
import android.view.View;

public class s1_2 {
    public static void T(s1_2 p0, Activity p1, com.applovin.impl.sdk.j_2 p2, View p3) {}
}
