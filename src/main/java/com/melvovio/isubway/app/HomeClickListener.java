/*
 * Dispatches taps on the home screen's controls to HomeActivity; the type fixed at construction
 * picks one of seventeen numbered actions or the default. Many actions log an analytics event and
 * hide the personalisation popup, then hand off to the activity, its mapSearchController or the
 * shared navigation in AppContainer. Several unbox homeViewModel LiveData values directly, so
 * those values must be set before the tap. Tooltip flags and counters are written only when
 * TooltipManager's preferences exist.
 */
package com.melvovio.isubway.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.BlendedAds;

import app.busstops.StationFragmentBase;
import app.busstops.StationInfoFragment;
import app.cities.CityListKt;
import app.consent2.MapAction;
import app.consent2.RouteEndpoint;
import app.directions.Journey;
import app.subscription2.UpsellManager;
import app.tooltip.TooltipManager;

import app.location.LocationPermissions;
import app.animation.AnimationUtils2;
import logging.Logger2;
import app.core.AppContainer;

public final class HomeClickListener implements View.OnClickListener {
    public final int type;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity homeActivity, int type) {
        this.type = type;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        switch (this.type) {
            case 0: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.closeCitySwitch();
                return;
            }
            case 1: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.getClass();
                AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Closed");
                // Closing the station info card goes through the same back handling as the system
                // back button.
                homeActivity.handleBackPressed();
                return;
            }
            case 2: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.getClass();
                AnalyticsManager.getInstance().logEvent("CardView_Place_Closed");
                // Sets searchRadius to 5 before going back, so the value is already reset when the
                // back handling runs.
                homeActivity.homeViewModel.getSearchRadius().setValue(5);
                homeActivity.handleBackPressed();
                return;
            }
            case 3: {
                int initMarker = HomeActivity.INIT_MARKER;
                TooltipManager tooltipManager = TooltipManager.getInstance();
                SharedPreferences sharedPreferences = (SharedPreferences) tooltipManager.prefs;
                // Marks locate_me_tapped only when TooltipManager's preferences are loaded; the
                // log line shows the value from before this tap.
                if (sharedPreferences != null) {
                    Logger2.debug("t", "locate me tapped [" + ((SharedPreferences) tooltipManager.prefs).getBoolean("locate_me_tapped", false) + "]");
                    ((SharedPreferences) tooltipManager.prefs).edit().putBoolean("locate_me_tapped", true).apply();
                }
                LocationPermissions locationPermissions = (LocationPermissions) LocationPermissions.holder.forActivity(homeActivity);
                // With permission, the selected city reloads at once. Otherwise fine and coarse
                // location are requested together, so a coarse-only grant is possible. The popup
                // is hidden in either case.
                if (LocationPermissions.hasPermission(homeActivity)) {
                    homeActivity.reloadSelectedCity();
                } else {
                    homeActivity.getRequestPermissionLauncher().launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                }
                homeActivity.hideUserPersonalisationPopup();
                return;
            }
            case 4:
                // All three guards must hold: an active job, the "route" test on homeViewModel,
                // and a non-null poiDetail. poiDetail is cast to Journey and its first leg is
                // opened, so it must be a Journey with at least one leg.
                if (homeActivity.homeViewModel.isJobActive() && com.google.android.material.datepicker.e.p(homeActivity.homeViewModel, "route") && homeActivity.stationViewModel.getPoiDetail().getValue() != null) {
                    homeActivity.homeViewModel.startEventJob();
                    AppContainer.instance.navigation.openRouteStepThrough(((Journey) homeActivity.stationViewModel.getPoiDetail().getValue()).getLeg(0), Boolean.FALSE);
                    AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_StartStepByStep", "interaction", "button");
                    return;
                }
                return;
            case 5: {
                int initMarker = HomeActivity.INIT_MARKER;
                AnalyticsManager.getInstance().logEvent("Sub_Upsell_Button");
                BlendedAds.triggerBlendedInterstitial(homeActivity, 3, null);
                UpsellManager upsellManager = UpsellManager.getInstance();
                // Unboxes the system-bar insets that HomeCallbacks stores in getSelectedStop and
                // getStopCount. A null value would throw here, so the insets must have arrived
                // first. The interstitial is triggered before the upsell is shown.
                int selectedStop = (Integer) homeActivity.homeViewModel.getSelectedStop().getValue();
                int stopCount = (Integer) homeActivity.homeViewModel.getStopCount().getValue();
                upsellManager.getClass();
                UpsellManager.showSubscriptionUpsellFromUserInteraction(homeActivity, selectedStop, stopCount, "Banner");
                return;
            }
            case 6: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.getClass();
                Bundle bundle = new Bundle();
                AnalyticsManager.getInstance().logEvent("Station_GetHere", bundle);
                Logger2.info("HomeActivity", "to here tapped");
                // Opens route search with the station as RouteEndpoint.FROM and hides the popup;
                // case 7 below uses RouteEndpoint.TO and leaves the popup alone.
                homeActivity.mapSearchController.openRouteSearch(homeActivity.stationViewModel, RouteEndpoint.FROM);
                homeActivity.hideUserPersonalisationPopup();
                return;
            }
            case 7: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.getClass();
                Bundle bundle2 = new Bundle();
                AnalyticsManager.getInstance().logEvent("Station_GetHere", bundle2);
                Logger2.info("HomeActivity", "from here tapped");
                homeActivity.mapSearchController.openRouteSearch(homeActivity.stationViewModel, RouteEndpoint.TO);
                return;
            }
            case 8: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.getClass();
                Logger2.debug("HomeActivity", "departures button tapped");
                // 3 is the expanded sheet state
                if (homeActivity.getStationSheetBehavior().getState() != 3) {
                    AnalyticsManager.getInstance().logEvent("Station_Departures_Tap");
                    // When the sheet is not expanded, the tap expands it and scrolls the station
                    // view to the top. The fragment check runs before setState, so nothing changes
                    // when there is no station fragment.
                    Fragment findFragmentByTag = homeActivity.mapSearchController.fragmentManager.findFragmentByTag("station");
                    if (!(findFragmentByTag instanceof StationFragmentBase)) {
                        return;
                    }
                    homeActivity.getStationSheetBehavior().setState(3);
                    // The fragment has passed only the StationFragmentBase check but is cast to
                    // StationInfoFragment, so the fragment tagged station must be that subclass.
                    StationInfoFragment stationInfoFragment = (StationInfoFragment) ((StationFragmentBase) findFragmentByTag);
                    stationInfoFragment.getClass();
                    Logger2.debug("K", "onDeparturesTapped");
                    stationInfoFragment.scrollView.scrollTo(0, 0);
                    // In both branches, the button then shows the alertsData text with a cancel
                    // icon.
                    homeActivity.departuresButton.setText((CharSequence) homeActivity.homeViewModel.getAlertsData().getValue());
                    homeActivity.departuresButton.setIcon(AppCompatResources.getDrawable(homeActivity, R.drawable.ic_cancel_circle));
                    return;
                }
                // When the sheet is already expanded, the same tap refreshes the fragment instead.
                AnalyticsManager.getInstance().logEvent("Station_Departures_Update");
                Fragment findFragmentByTag2 = homeActivity.mapSearchController.fragmentManager.findFragmentByTag("station");
                if (!(findFragmentByTag2 instanceof StationFragmentBase)) {
                    return;
                }
                Logger2.debug("HomeActivity", "departures button onUpdateTapped");
                ((StationInfoFragment) ((StationFragmentBase) findFragmentByTag2)).onRefresh();
                homeActivity.departuresButton.setText((CharSequence) homeActivity.homeViewModel.getAlertsData().getValue());
                homeActivity.departuresButton.setIcon(AppCompatResources.getDrawable(homeActivity, R.drawable.ic_cancel_circle));
                return;
            }
            case 9: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.hideUserPersonalisationPopup();
                homeActivity.homeViewModel.getLoaded().postValue(Boolean.FALSE);
                AnalyticsManager.getInstance().logEvent("MapView_Main_AboutButton");
                // getLoaded is set with postValue, so observers see false on a later main-thread
                // pass. The drawer opens only if the layout exists, is not locked closed and is
                // not already open; setLeftDrawerLocked(true) follows.
                MapNavigator navigation = AppContainer.instance.navigation;
                DrawerLayout drawerLayout = navigation.drawerLayout;
                // 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                if (drawerLayout != null && drawerLayout.getDrawerLockMode(navigation.drawerGravity) != 1 && !navigation.isDrawerOpen()) {
                    navigation.drawerLayout.openDrawer(navigation.drawerGravity);
                    navigation.setLeftDrawerLocked(true);
                }
                return;
            }
            case 10: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.hideUserPersonalisationPopup();
                homeActivity.homeViewModel.getLoaded().postValue(Boolean.FALSE);
                AnalyticsManager.getInstance().logEvent("MapView_Main_ShortcutsButton");
                AppContainer.instance.navigation.openLeftDrawer();
                return;
            }
            case 11: {
                int initMarker = HomeActivity.INIT_MARKER;
                Logger2.debug("HomeActivity", "search click state is " + homeActivity.getStationSheetBehavior().getState());
                // While getLoaded holds true the tap is ignored entirely; the value is unboxed, so
                // it must be set before the first tap.
                if (((Boolean) homeActivity.homeViewModel.getLoaded().getValue()).booleanValue()) {
                    return;
                }
                homeActivity.hideUserPersonalisationPopup();
                // The popup is hidden and the bus status reset even when a later check then
                // ignores the tap.
                homeActivity.homeViewModel.getBusStatus().setValue(MapAction.UNDEFINED);
                // No search opens while the search or step-through fragment is active, or while
                // either bottom sheet is dragging or settling.
                if (homeActivity.mapSearchController.matchesActiveFragment("search") || homeActivity.mapSearchController.matchesActiveFragment("stepthrough")) {
                    return;
                }
                // skip while either sheet is dragging (1) or settling (2)
                int stationState = homeActivity.getStationSheetBehavior().getState();
                if (2 == stationState || 1 == stationState) {
                    return;
                }
                int routeState = homeActivity.routeSheetBehavior.getState();
                if (2 == routeState || 1 == routeState) {
                    return;
                }
                TooltipManager tooltipManager2 = TooltipManager.getInstance();
                tooltipManager2.getClass();
                Logger2.debug("t", "search tap");
                SharedPreferences sharedPreferences2 = (SharedPreferences) tooltipManager2.prefs;
                if (sharedPreferences2 != null) {
                    // Increments search_tapped_count by one, starting from 0 when the key is
                    // absent.
                    sharedPreferences2.edit().putInt("search_tapped_count", ((SharedPreferences) tooltipManager2.prefs).getInt("search_tapped_count", 0) + 1).apply();
                }
                // The rating countdown is cancelled before the search opens with
                // RouteEndpoint.SELECTED.
                homeActivity.cancelRatingCountdown();
                Bundle bundle3 = new Bundle();
                AnalyticsManager.getInstance().logEvent("MapView_Search", bundle3);
                AppContainer.instance.navigation.openRouteSearch(homeActivity.stationViewModel, RouteEndpoint.SELECTED);
                return;
            }
            case 12: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.resetRoute();
                return;
            }
            case 13:
                // In step-through mode the exiting flag is set before the back handling runs;
                // otherwise the tap resets the route, as case 12 does.
                if (homeActivity.mapSearchController.matchesActiveFragment("stepthrough")) {
                    AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Exit");
                    homeActivity.stepThroughController.setExiting(true);
                    homeActivity.handleBackPressed();
                    return;
                }
                homeActivity.resetRoute();
                return;
            case 14: {
                int initMarker = HomeActivity.INIT_MARKER;
                TooltipManager tooltipManager3 = TooltipManager.getInstance();
                SharedPreferences sharedPreferences3 = (SharedPreferences) tooltipManager3.prefs;
                if (sharedPreferences3 != null) {
                    Logger2.debug("t", "city switch tapped [" + ((SharedPreferences) tooltipManager3.prefs).getBoolean("city_switch_used", false) + "]");
                    ((SharedPreferences) tooltipManager3.prefs).edit().putBoolean("city_switch_used", true).apply();
                }
                homeActivity.hideUserPersonalisationPopup();
                // While the toggle is disabled, the tap only sets the tooltip flag and hides the
                // popup. When it is enabled, an open city switch is closed and a closed one is
                // opened.
                if (homeActivity.citySwitchToggle.isEnabled()) {
                    AnalyticsManager.getInstance().logEvent("Switch_Mini");
                    if (homeActivity.citySwitchView.getVisibility() == 0) {
                        homeActivity.closeCitySwitch();
                        return;
                    }
                    homeActivity.homeViewModel.getLoaded().postValue(Boolean.FALSE);
                    // Opening turns the shortcuts button 180 degrees, fades the overlay from 0 to
                    // 1 over 200 ms and slides the city switch in; each animation ends with a
                    // HomeActivityTask.
                    homeActivity.findViewById(R.id.button_shortcuts).setRotation(180.0f);
                    homeActivity.findViewById(R.id.button_shortcuts).setContentDescription(homeActivity.getString(R.string.action_shortcuts_collapse));
                    homeActivity.shortcutOverlay.setVisibility(View.VISIBLE);
                    homeActivity.shortcutOverlay.setAlpha(0.0f);
                    homeActivity.shortcutOverlay.animate().alpha(1.0f).setDuration(200L).withEndAction(new HomeActivityTask(homeActivity, 18)).start();
                    AnimationUtils2.animateIn(R.animator.slide_down, homeActivity.citySwitchView, new HomeActivityTask(homeActivity, 8));
                    homeActivity.hideUserPersonalisationPopup();
                    // Once the animations start, the back callback, the city title, the shortcut
                    // popup and the city list are refreshed.
                    homeActivity.updateBackCallback();
                    homeActivity.updateCityTitle();
                    homeActivity.hideShortcutPopup();
                    homeActivity.refreshCityList();
                    return;
                }
                return;
            }
            case 15: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.hideUserPersonalisationPopup();
                // Cases 15 and 16 act the same way: hide the personalisation popup, then toggle
                // the shortcut popup.
                homeActivity.toggleShortcutPopup();
                return;
            }
            case 16: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.hideUserPersonalisationPopup();
                homeActivity.toggleShortcutPopup();
                return;
            }
            default: {
                int initMarker = HomeActivity.INIT_MARKER;
                homeActivity.getClass();
                // Any other type downloads city data with HomeUpdateCallback type 0, whereas the
                // banner's update download uses type 1.
                CityListKt.downloadCityData(homeActivity, new HomeUpdateCallback(homeActivity, 0));
                return;
            }
        }
    }
}
