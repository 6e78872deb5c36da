// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.adview;

import android.view.MotionEvent;
import android.webkit.WebView;
import com.applovin.sdk.AppLovinAd;

public class a_2 {
    public static void a(com.applovin.impl.adview.a_2 p0, MotionEvent p1) {}
    public static void m(com.applovin.impl.adview.a_2 p0, String p1, String p2) {}
    public static void n(com.applovin.impl.adview.a_2 p0, AppLovinAd p1) {}
    public static void t(com.applovin.impl.adview.a_2 p0, WebView p1) {}
}
