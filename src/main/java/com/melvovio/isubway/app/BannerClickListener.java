/*
 * Handles the two buttons of the nearby-city banner that HomeCallbacks.onSuccess builds. Type 0,
 * the main button, starts an update download for the proposed city. Any other type, the dismiss
 * button (created with 1), hides the banner and remembers the city. The activity and the city are
 * fixed at construction, so each instance serves one button for one city.
 */
package com.melvovio.isubway.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.overlay.LoadingOverlay;

import app.cities.CityInfo;
import app.cities.CityListKt;
import app.city.TransitHelper;

import com.fasterxml.jackson.databind.deser.std.d0_2;

import java.util.ArrayList;
import java.util.List;

public final class BannerClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final CityInfo cityInfo;
    public final int type;

    public BannerClickListener(HomeActivity homeActivity, CityInfo cityInfo, int type) {
        this.type = type;
        this.activity = homeActivity;
        this.cityInfo = cityInfo;
    }

    @Override
    public final void onClick(View view) {
        CityInfo cityInfo = this.cityInfo;
        HomeActivity homeActivity = this.activity;
        switch (this.type) {
            case 0: {
                // Sets the flag and shows the loading state on the banner button before the
                // download starts; HomeUpdateCallback type 1 receives the outcome of the download.
                homeActivity.isFirstLaunch = Boolean.TRUE;
                LoadingOverlay.setLoading(homeActivity.cityBannerButton, true);
                CityListKt.downloadCityUpdate(homeActivity, cityInfo, null, new HomeUpdateCallback(homeActivity, 1));
                ArrayList multiCityList = CityListKt.getMultiCityList(homeActivity);
                TransitHelper.getInstance().getClass();
                d0_2.v(CityListKt.findCityByName(TransitHelper.getActiveCity(homeActivity), multiCityList), homeActivity, cityInfo);
                return;
            }
            default: {
                View banner = homeActivity.cityBanner;
                if (banner != null) {
                    banner.setVisibility(View.GONE);
                }
                String cityId = cityInfo.id;
                List cities = CityListKt.cityList;
                // Stores the dismissed city's id under last_dismiss, the key the location success
                // handler reads before it offers the banner again; apply() writes asynchronously.
                SharedPreferences.Editor edit = homeActivity.getSharedPreferences("mutlicityprefs", Context.MODE_PRIVATE).edit();
                edit.putString("last_dismiss", cityId);
                edit.apply();
                return;
            }
        }
    }
}
