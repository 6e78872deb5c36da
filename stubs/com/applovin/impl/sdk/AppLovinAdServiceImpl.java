// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinAdLoadListener;
import org.json.JSONObject;

public class AppLovinAdServiceImpl {
    public static void h(AppLovinAdServiceImpl p0, AppLovinAdLoadListener p1, JSONObject p2, com.applovin.impl.q_2 p3, com.applovin.impl.sdk.ad.b_2 p4) {}
}
