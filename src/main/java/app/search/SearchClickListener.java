/*
 * Handles clicks for the search screen's buttons, with kind choosing the action. The actions are:
 * returning from pick-on-map to the search panel, switching to pick-on-map, clearing the query and
 * leaving, checking location access, clearing the text, or swapping between origin and destination
 * mode. The two panel branches also post a BottomSheetTask to the app navigator after 400 ms, but
 * only while a station sheet exists. Several branches log analytics events.
 */
package app.search;

import app.journey.LayoutListener;

import app.consent2.MapAction;
import app.consent2.RouteEndpoint;

import app.core.AppContainer;

import app.location.LocationPermissions;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.BottomSheetTask;
import com.melvovio.isubway.app.MapNavigator;

public final class SearchClickListener  implements View.OnClickListener {
    /**
     * 0 restores the search panel, 1 switches to map picking, 2 clears and goes back, 3 handles
     * location, 4 clears the text, and any other value swaps direction.
     */
    public final int kind;
    public final SearchFragment host;

    public SearchClickListener(SearchFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        SearchFragment host = this.host;
        switch (this.kind) {
            case 0: {
                MapNavigator navigator = AppContainer.instance.navigator;
                if (navigator.stationSheet != null) {
                    // This branch posts task kind 5, while the map picking branch posts kind 6,
                    // each with the same 400 ms delay.
                    navigator.handler.postDelayed(new BottomSheetTask(navigator, 5), 400L);
                }
                host.bottomButton.setVisibility(View.GONE);
                host.searchPanel.setVisibility(View.VISIBLE);
                return;
            }
            case 1: {
                host.hideKeyboard();
                AnalyticsManager.getInstance().logEvent("Search_Select_From_Map_Tapped");
                host.bottomButton.setVisibility(View.VISIBLE);
                host.searchPanel.setVisibility(View.INVISIBLE);
                host.adjustHalfExpandedSize();
                // The listener is registered after the visibility change so it fires on the next
                // layout, once the bottom button is measured. LayoutListener here is the journey
                // package's class, not app.search.LayoutListener.
                host.bottomButton.getViewTreeObserver().addOnGlobalLayoutListener(
                        new LayoutListener(host, 1));
                MapNavigator navigator = AppContainer.instance.navigator;
                if (navigator.stationSheet != null) {
                    navigator.handler.postDelayed(new BottomSheetTask(navigator, 6), 400L);
                }
                return;
            }
            case 2:
                host.hideKeyboard();
                host.mapViewModel.getBusStatus().setValue(MapAction.UNDEFINED);
                AnalyticsManager.getInstance().logEvent("Search_Stations_Clear");
                host.searchInput.setText("");
                ((LinearLayout.LayoutParams) host.resultsList.getLayoutParams()).bottomMargin = 0;
                // Setting the same LayoutParams object again makes the list request a new layout
                // with the zeroed bottom margin.
                host.resultsList.setLayoutParams(host.resultsList.getLayoutParams());
                AnalyticsManager.getInstance().logEvent("Search_Stations_Close");
                host.hideKeyboard();
                // Back navigation runs 200 ms later through SearchAction kind 1, after the
                // keyboard hide request.
                host.resultsList.postDelayed(new SearchAction(host, 1), 200);
                return;
            case 3:
                LocationPermissions permissions = (LocationPermissions) LocationPermissions.holder.get(host.getActivity());
                // With permission granted, the location settings check runs at once. Otherwise
                // fine and coarse location are both requested through permissionLauncher.
                if (LocationPermissions.hasPermission(host.getActivity())) {
                    host.checkLocationSettings2();
                    return;
                }
                host.permissionLauncher.launch(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION});
                return;
            case 4:
                AnalyticsManager.getInstance().logEvent("Search_Stations_Clear");
                host.searchInput.setText("");
                return;
            default:
                float animationDegree;
                // Rotation alternates between 360 and 0: below 180 the button turns to 360,
                // otherwise back to 0. So the button at 0 turns to 360, and on the next tap turns
                // back to 0.
                if (host.clearButton.getRotation() < 180.0f) {
                    animationDegree = 360.0f;
                } else {
                    animationDegree = 0.0f;

                }

                host.clearButton.animate()
                        .rotation(animationDegree)
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                Bundle params = new Bundle();
                params.putString(
                        "new_direction",
                        host.routeViewModel.getModeLive().getValue() == RouteEndpoint.FROM
                                ? "where_from"
                                : "where_to");

                // FROM becomes TO; TO and any other mode, including null, become FROM.
                if (host.routeViewModel.getModeLive().getValue() == RouteEndpoint.FROM) {
                    host.routeViewModel.getModeLive().setValue(RouteEndpoint.TO);
                    return;
                }
                host.routeViewModel.getModeLive().setValue(RouteEndpoint.FROM);
                return;
        }
    }
}
