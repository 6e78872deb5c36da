// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    /**
     * The context is ignored and one shared instance is returned.
     */
    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Opens nothing here, unlike AppLovin's SDK, which shows the mediation debugger screen.
     */
    public void showMediationDebugger() {}
}
