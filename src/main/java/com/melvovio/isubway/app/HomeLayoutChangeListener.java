/*
 * Turns layout size changes into homeViewModel values, taking height as bottom minus top. Type 0
 * sets visibleCount on every call, and derives the route and station half-expanded heights only
 * when the height has changed. Any other type copies the ad banner's height into tickCount only
 * when it differs from the stored value.
 */
package com.melvovio.isubway.app;

import android.util.TypedValue;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.consent2.MapViewModel;

import com.melvovio.isubway.advertising.AdManager;

import logging.Logger2;

public final class HomeLayoutChangeListener implements View.OnLayoutChangeListener {
    public final HomeActivity activity;
    public final int type;

    public HomeLayoutChangeListener(HomeActivity homeActivity, int type) {
        this.type = type;
        this.activity = homeActivity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.type) {
            case 0:
                HomeActivity homeActivity = this.activity;
                int height = bottom - top;
                homeActivity.homeViewModel.getVisibleCount().setValue(Integer.valueOf(height));
                // The route height scales the new height by the homeViewModel alpha value, and the
                // station height by the station_expanded dimen read as a float. For example,
                // height 2000 at ratio 0.45 gives (int) 900.0 = 900; the cast truncates. The alpha
                // value is unboxed, so it must be set.
                if (height != oldBottom - oldTop) {
                    float floatValue = ((Float) homeActivity.homeViewModel.getAlpha().getValue()).floatValue();
                    MapViewModel homeViewModel = homeActivity.homeViewModel;
                    // A missing LiveData field is created holding 0 before the new height is set.
                    if (homeViewModel.routeHalfExpandedHeight == null) {
                        homeViewModel.routeHalfExpandedHeight = new MutableLiveData(0);
                    }
                    homeViewModel.routeHalfExpandedHeight.setValue(Integer.valueOf((int) (height * floatValue)));
                    TypedValue typedValue = new TypedValue();
                    homeActivity.getResources().getValue(R.dimen.station_expanded, typedValue, true);
                    float stationRatio = typedValue.getFloat();
                    MapViewModel homeViewModel2 = homeActivity.homeViewModel;
                    if (homeViewModel2.stationHalfExpandedHeight == null) {
                        homeViewModel2.stationHalfExpandedHeight = new MutableLiveData(0);
                    }
                    homeViewModel2.stationHalfExpandedHeight.setValue(Integer.valueOf((int) (height * stationRatio)));
                    Logger2.debug("HomeActivity", "updated station and route half expanded heights");
                    return;
                }
                return;
            default:
                int initMarker = HomeActivity.INIT_MARKER;
                HomeActivity homeActivity2 = this.activity;
                homeActivity2.getClass();
                int oldHeight = oldBottom - oldTop;
                int newHeight = bottom - top;
                // Skips when ads are removed, when the view model is missing, or when tickCount
                // already holds this height, so observers hear only of real changes. tickCount is
                // unboxed, so it must hold a value; oldHeight is used only in the log.
                if (AdManager.adsRemoved || homeActivity2.homeViewModel == null || ((Integer) homeActivity2.homeViewModel.getTickCount().getValue()).intValue() == newHeight) {
                    return;
                }
                Logger2.debug("HomeActivity", androidx.appcompat.app.e.m("adBanner height has changed old[", oldHeight, "] new[", newHeight, "]"));
                homeActivity2.homeViewModel.getTickCount().setValue(Integer.valueOf(newHeight));
                return;
        }
    }
}
