// Stand-in for the Vungle adapter of AdMob mediation (not served here): holds its ad state, no ad ever fills.
package com.google.ads.mediation.vungle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.vungle.ads.VungleError;
import com.vungle.ads.y_2;

public class VungleMediationAdapter {
    public static final String TAG = "VungleMediationAdapter";
    public static final String VUNGLE_SDK_ERROR_DOMAIN = "com.vungle.ads";

    private Object adConfig;
    private y_2 rewardedAd;
    private String userId;
    private MediationAdLoadCallback loadCallback;

    /**
     * The code is always 0 here, unlike the adapter, which passes the Vungle error's own code.
     */
    public static AdError getAdError(VungleError error) {
        return new AdError(0, error.getMessage(), VUNGLE_SDK_ERROR_DOMAIN);
    }

    public static Object a(VungleMediationAdapter adapter) {
        return adapter.adConfig;
    }

    public static MediationAdLoadCallback b(VungleMediationAdapter adapter) {
        return adapter.loadCallback;
    }

    public static y_2 c(VungleMediationAdapter adapter) {
        return adapter.rewardedAd;
    }

    public static String d(VungleMediationAdapter adapter) {
        return adapter.userId;
    }

    public static void f(VungleMediationAdapter adapter, y_2 rewardedAd) {
        adapter.rewardedAd = rewardedAd;
    }
}
