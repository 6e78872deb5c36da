/*
 * Bundles four HomeActivity callbacks: an interstitial gate, the location-permission result
 * handler, a window-insets listener and the handler for a successful location lookup. Only the
 * insets listener reads type, which chooses between two ways of storing insets in the activity's
 * homeViewModel. The location handler decides whether to show the nearby-city banner and wires its
 * buttons with BannerClickListener. Every path through it ends by telling handlePostSplashTooltips
 * whether the banner was shown.
 */
package com.melvovio.isubway.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.ump.ConsentInformation;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import app.ads2.AdGate;
import app.cities.CityInfo;
import app.cities.CityListKt;
import app.city.TransitHelper;
import app.subscription2.SubscriptionManager;
import display.DisplayUtils;
import app.location.LocationPermissions;
import logging.Logger2;

import java.util.Locale;
import java.util.Map;

public final class HomeCallbacks implements OnSuccessListener, OnApplyWindowInsetsListener, ActivityResultCallback, AdGate {
    public final HomeActivity activity;
    public final int type;

    public HomeCallbacks(HomeActivity homeActivity, int type) {
        this.type = type;
        this.activity = homeActivity;
    }

    /**
     * Blocks the interstitial while onboarding is in progress or the activity suppresses it, and
     * when the reported consent status is 2. A null ConsentInformation counts as no objection.
     */
    @Override
    public final boolean isAllowed() {
        int initMarker = HomeActivity.INIT_MARKER;
        HomeActivity homeActivity = this.activity;
        if (OnboardingManager.getInstance().inProgress || homeActivity.suppressInterstitial) {
            return false;
        }
        ConsentInformation consentInformation = homeActivity.adManager.consentInformation;
        if (consentInformation != null && consentInformation.getConsentStatus() == 2) {
            Logger2.debug("HomeActivity", "consent denied for interstitial");
            return false;
        }
        Logger2.debug("HomeActivity", "consent allowed interstitial");
        boolean hasAdsOnlyYearly = SubscriptionManager.getInstance().hasAdsOnlyYearly();
        // The expression reduces to the negation of hasNonAdsPurchase(), so hasAdsOnlyYearly never
        // changes the result. For example, adsOnlyYearly true and nonAds false gives !((false ||
        // false) && false), which is true.
        return !((!hasAdsOnlyYearly || SubscriptionManager.getInstance().hasNonAdsPurchase()) && SubscriptionManager.getInstance().hasNonAdsPurchase());
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Receives a map from permission name to granted. A missing entry defaults to false, and
        // the null checks guard a null value stored in the map.
        Map map = (Map) obj;
        int initMarker = HomeActivity.INIT_MARKER;
        HomeActivity homeActivity = this.activity;
        Boolean defaultValue = Boolean.FALSE;
        Boolean fineGranted = (Boolean) map.getOrDefault("android.permission.ACCESS_FINE_LOCATION", defaultValue);
        Boolean coarseGranted = (Boolean) map.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", defaultValue);
        // Either fine or coarse access is enough to reload the selected city, so an
        // approximate-only grant still works.
        if (fineGranted != null && fineGranted.booleanValue()) {
            homeActivity.reloadSelectedCity();
            return;
        }
        if (coarseGranted != null && coarseGranted.booleanValue()) {
            homeActivity.reloadSelectedCity();
        } else if (homeActivity.isDestroyed()) {
        } else {
            // On a refusal, if the system would not show a rationale, neveragain=true is written
            // to the LOCATION preferences. The toast is shown after every refusal unless the
            // activity is destroyed.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(homeActivity, "android.permission.ACCESS_FINE_LOCATION")) {
                LocationPermissions locationPermissions = (LocationPermissions) LocationPermissions.holder.forActivity(homeActivity);
                SharedPreferences.Editor edit = homeActivity.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).edit();
                edit.putBoolean("neveragain", true);
                edit.apply();
            }
            Toast.makeText(homeActivity, (int) R.string.location_permission_rational, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both modes write the keyboard (IME) bottom inset to getTimerId, and the system-bar top and
     * bottom insets to getSelectedStop and getStopCount, which the upsell button later unboxes.
     * Both return the insets unchanged, so child views still receive them.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        HomeActivity homeActivity = this.activity;
        switch (this.type) {
            case 1: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.getClass();
                int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                com.google.android.material.datepicker.e.l("setOnApplyWindowInsetsListener 1 keyboard [", keyboardHeight, "]", "HomeActivity");
                homeActivity.homeViewModel.getTimerId().setValue(keyboardHeight);
                int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                int navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                StringBuilder message = androidx.appcompat.app.e.x("setOnApplyWindowInsetsListener 1 [", top, "] [", bottom, "] [");
                message.append(navigationBottom);
                message.append("]");
                Logger2.debug("HomeActivity", message.toString());
                // Type 1 updates each bar value separately and only when it is nonzero, so a zero
                // inset leaves the stored value as it was. For example, top=0 and bottom=48
                // updates only getStopCount.
                if (top != 0) {
                    homeActivity.homeViewModel.getSelectedStop().setValue(Integer.valueOf(top));
                }
                if (bottom != 0) {
                    homeActivity.homeViewModel.getStopCount().setValue(Integer.valueOf(bottom));
                }
                Logger2.debug("HomeActivity", "setOnApplyWindowInsetsListener 1 set");
                return insets;
            }
            default: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.getClass();
                int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                com.google.android.material.datepicker.e.l("setOnApplyWindowInsetsListener 2 keyboard [", keyboardHeight, "]", "HomeActivity");
                homeActivity.homeViewModel.getTimerId().setValue(keyboardHeight);
                int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                Logger2.debug("HomeActivity", androidx.appcompat.app.e.m("setOnApplyWindowInsetsListener 2 [", top, "] [", bottom, "]"));
                // The default mode writes both values together when either is nonzero, so top=0
                // and bottom=48 stores 0 and 48. It also reapplies the window flags when ads are
                // removed.
                if (top != 0 || bottom != 0) {
                    homeActivity.homeViewModel.getSelectedStop().setValue(Integer.valueOf(top));
                    homeActivity.homeViewModel.getStopCount().setValue(Integer.valueOf(bottom));
                    Logger2.debug("HomeActivity", "setOnApplyWindowInsetsListener 2 config change set");
                    if (AdManager.adsRemoved) {
                        DisplayUtils.applyWindowFlags(homeActivity.getWindow());
                    }
                }
                return insets;
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        Location location = (Location) obj;
        int initMarker = HomeActivity.INIT_MARKER;
        HomeActivity homeActivity = this.activity;
        // A null location skips the banner logic, reaches handlePostSplashTooltips(false) below
        // and hides the banner if it exists.
        if (location != null) {
            homeActivity.getClass();
            // Each check that rules the banner out reports false and returns: no nearby city, the
            // city last dismissed, the city already active, or no banner view.
            CityInfo nearestCity = CityListKt.findNearestCity(location, CityListKt.getMultiCityList(homeActivity));
            if (nearestCity == null) {
                homeActivity.handlePostSplashTooltips(false);
                return;
            }
            String lastDismissed = homeActivity.getSharedPreferences("mutlicityprefs", Context.MODE_PRIVATE).getString("last_dismiss", null);
            String cityId = nearestCity.getName();
            // Compares the nearest city's name with the stored last_dismiss value; calling equals
            // on cityId means a missing preference (null) simply fails the test.
            if (cityId.equals(lastDismissed)) {
                homeActivity.handlePostSplashTooltips(false);
                return;
            }
            TransitHelper.getInstance().getClass();
            if (cityId.equals(TransitHelper.getActiveCity(homeActivity))) {
                homeActivity.handlePostSplashTooltips(false);
                return;
            } else if (homeActivity.cityBanner == null) {
                homeActivity.handlePostSplashTooltips(false);
                return;
            } else {
                String language = Locale.getDefault().getLanguage();
                homeActivity.cityBanner.setVisibility(View.VISIBLE);
                ImageSpan imageSpan = new ImageSpan(homeActivity, (int) R.drawable.route_icon);
                String proposal = homeActivity.getString(R.string.city_proposal, nearestCity.getLocalised(language, "melvovio_app_label_localised"));
                SpannableString spannableString = new SpannableString(proposal);
                // The image span replaces the one character just before the city name in the
                // localised proposal, so the route icon sits in front of the name. If the name is
                // at index 0 or not found (-1), no icon is set. For example, a name at index 10
                // puts the icon over character 9.
                int indexOf = proposal.indexOf(nearestCity.getLocalised(language, "melvovio_app_label_localised"));
                if (indexOf > 0) {
                    spannableString.setSpan(imageSpan, indexOf - 1, indexOf, 0);
                }
                homeActivity.cityBannerText.setText(spannableString);
                homeActivity.cityBannerButton.setText(homeActivity.getString(R.string.tip_city_subscribe, nearestCity.getLocalised(language, "melvovio_app_label_localised")));
                // The main button gets type 0 (download update) and the dismiss button gets type
                // 1, both bound to this nearest city.
                homeActivity.cityBannerButton.setOnClickListener(new BannerClickListener(homeActivity, nearestCity, 0));
                homeActivity.cityBannerDismiss.setOnClickListener(new BannerClickListener(homeActivity, nearestCity, 1));
                homeActivity.handlePostSplashTooltips(true);
                return;
            }
        }
        homeActivity.handlePostSplashTooltips(false);
        View view = homeActivity.cityBanner;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
