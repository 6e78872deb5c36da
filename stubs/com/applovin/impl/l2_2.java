// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinAd;

public class l2_2 {
    public static void A(boolean p0, MaxAdRevenueListener p1, MaxAd p2) {}
    public static void H(boolean p0, MaxAdRequestListener p1, String p2) {}
    public static void J(boolean p0, MaxNativeAdListener p1, MaxNativeAdView p2, MaxAd p3) {}
    public static void i(boolean p0, MaxAdListener p1, String p2, MaxError p3) {}
    public static void l(boolean p0, MaxAdListener p1, MaxAd p2, MaxError p3) {}
    public static void m(boolean p0, MaxNativeAdListener p1, String p2, MaxError p3) {}
    public static void v(boolean p0, MaxAdExpirationListener p1, MaxAd p2, MaxAd p3) {}
    public static void y(boolean p0, MaxRewardedAdListener p1, MaxAd p2, MaxReward p3) {}
    public static void B(MaxAdReviewListener p0, String p1, MaxAd p2) {}
    public static void r(AppLovinAdViewEventListener p0, AppLovinAd p1, AppLovinAdView p2, AppLovinAdViewDisplayErrorCode p3) {}
}
