// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.adview;

/**
 * Not an Activity in this stub, unlike AppLovin's class.
 */
public class AppLovinFullscreenActivity {
    public static void a(AppLovinFullscreenActivity p0) {}
    public static void b(AppLovinFullscreenActivity p0, Long p1) {}
}
