/*
 * Holds deferred home-screen jobs for one HomeActivity, picked by an integer action code in run().
 * Codes 0 to 2 hide single cards or buttons. Codes 3 and 6 fire the in-app message launch trigger
 * through analytics, and 6 also gates it on purchases and install age. Codes 4 and 5 decide
 * whether to show map and city-switch tooltips from counts and flags in the tooltip preferences,
 * and any other code opens the side menu. The debug flag in the FIAMoverrides preferences adds a
 * visible toast when a trigger fires.
 */
package com.melvovio.isubway.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.melvovio.analytics.AnalyticsManager;
import guidance.TooltipCallback;
import logging.Logger2;
import app.debug.SideMenuFragment;
import app.util.AppStartupHelperKt;
import app.subscription2.SubscriptionManager;
import app.tooltip.TooltipManager;

import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonCenterAlign;

public final class HomeDeferredTask implements Runnable {

    /**
     * Chooses the branch in run(). Any value above 6 opens the side menu.
     */
    public final int action;
    public final HomeActivity activity;

    public HomeDeferredTask(HomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        HomeActivity activity = this.activity;
        switch (action) {
            case 0:
                // INVISIBLE hides the view but keeps its layout space, unlike GONE.
                activity.defaultCard.setVisibility(View.INVISIBLE);
                return;
            case 1:
                activity.cityButton.setVisibility(View.INVISIBLE);
                return;
            case 2:
                activity.routeCard.setVisibility(View.INVISIBLE);
                return;
            case 3: {
                Logger2.log("HomeActivity", "checkFiam - TRIGGERING");
                // debug override shows a toast when the trigger fires
                SharedPreferences fiamPrefs = activity.getSharedPreferences("FIAMoverrides", Context.MODE_PRIVATE);
                boolean debug = fiamPrefs.getBoolean("debug", false);
                if (debug) {
                    Toast.makeText(activity, "in_app_message_trigger_app_launch TRIGGERED", Toast.LENGTH_LONG).show();
                }
                // The analytics event is logged whether or not the debug toast appeared.
                AnalyticsManager.getInstance().logEvent("in_app_message_trigger_app_launch");
                return;
            }
            case 4: {
                TooltipManager tooltipManager = TooltipManager.getInstance();
                // Both anchors are needed. The map container is checked first, and the locate
                // button is checked inside the tooltip condition.
                View mapView = activity.findViewById(R.id.map_container);
                View locateButton = activity.floatingActionButton;
                Logger2.log("t", "checkToShowMapBasedTooltip");
                if (mapView != null) {
                    tooltipManager.init(mapView.getContext());
                    Logger2.log("t", "checkToShowMapBasedTooltip show map tap");
                    Logger2.log("t",
                            "getTooltipCount [MAP_TAP_TOOLTIP] = "
                            + ((SharedPreferences) tooltipManager.prefs).getInt("MAP_TAP_TOOLTIP", 0));
                    // The map-tap tooltip appears only while its stored count is below 2, at least
                    // one session has passed, tooltip 1 is not marked shown and the locate button
                    // exists. For example, a count of 1 in session 2 passes, but a count of 2
                    // never does.
                    if (((SharedPreferences) tooltipManager.prefs).getInt("MAP_TAP_TOOLTIP", 0) < 2
                            && tooltipManager.getSessionCount() >= 1 && !tooltipManager.isShown(1)
                            && locateButton != null) {
                        Logger2.log("t", "showMapBasedTooltip");
                        Balloon.Builder mapTapBuilder = TooltipManager.create(activity, mapView.getContext(), 2131821270, 10);
                        // Touches outside the balloon do not dismiss it, and its arrow sits at the
                        // middle of the balloon.
                        mapTapBuilder.setDismissWhenTouchOutside(false);
                        mapTapBuilder.setArrowPosition(0.5F);
                        Balloon mapTapBalloon = mapTapBuilder.build();
                        Logger2.log("t",
                                "hasUserUsedLocateMe = "
                                + ((SharedPreferences) tooltipManager.prefs).getBoolean("locate_me_tapped", false));
                        // The locate-me tooltip is chained only if locate-me has never been
                        // tapped, at least one session has passed and tooltip 9 is not marked
                        // shown.
                        if (!((SharedPreferences) tooltipManager.prefs).getBoolean("locate_me_tapped", false)
                                && tooltipManager.getSessionCount() >= 1 && !tooltipManager.isShown(9)) {
                            Logger2.log("t", "locate me can be shown");
                            // chain the locate me tooltip after the map tap tooltip is dismissed
                            Balloon.Builder locateBuilder = TooltipManager.create(activity, locateButton.getContext(), 2131820848, 6);
                            // A click on the locate-me balloon goes to a TooltipCallback with code
                            // 0 on the same manager.
                            locateBuilder.setOnBalloonClickListener(new TooltipCallback(tooltipManager, 0));
                            Balloon locateBalloon = locateBuilder.build();
                            mapTapBalloon.relayShowAlignTop(locateBalloon, locateButton);
                        }
                        // The map balloon is shown centred over the map container, aligned to its
                        // top. It is then marked shown, so the isShown(1) check blocks it on later
                        // runs.
                        mapTapBalloon.showAtCenter(mapView, 0, 0, BalloonCenterAlign.TOP);
                        tooltipManager.markShown(1);
                    }
                }
                return;
            }
            case 5: {
                TooltipManager tooltipManager = TooltipManager.getInstance();
                View cityButton = activity.cityButton;
                Logger2.log("t", "showCitySwitchTooltipIfNeeded");
                Logger2.log("t",
                        "hasUserUsedCitySwitch = "
                        + ((SharedPreferences) tooltipManager.prefs).getBoolean("city_switch_used", false));
                // The city-switch tooltip needs at least four sessions, no recorded city switch,
                // tooltip 6 not yet shown and tooltip 8 already shown. For example, in session 3
                // it never appears, whatever the flags.
                if (!((SharedPreferences) tooltipManager.prefs).getBoolean("city_switch_used", false)
                        && tooltipManager.getSessionCount() >= 4 && !tooltipManager.isShown(6)
                        && tooltipManager.isShown(8)) {
                    Logger2.log("t", "city switch can be shown");
                    Logger2.log("t", "showCitySwitchTooltip");
                    // The balloon drops down from the city button, and markShown(6) then stops it
                    // from repeating.
                    TooltipManager.createBalloon(activity, cityButton.getContext(), 2131821298, 6).build().showAsDropDown(cityButton);
                    tooltipManager.markShown(6);
                }
                return;
            }
            case 6: {
                SharedPreferences fPrefs = activity.getSharedPreferences("FIAMoverrides", Context.MODE_PRIVATE);
                // Users with no purchase and more than 5 days since install get both the generic
                // and the promo launch events. Buyers get only the generic one, and non-buyers on
                // day 5 or earlier get none. For example, 6 days with no purchase logs two events.
                if ((!SubscriptionManager.getInstance().hasPurchases()) && (AppStartupHelperKt.getDaysSinceInstall(activity) > 5L)) {
                    boolean debug2 = fPrefs.getBoolean("debug", false);
                    if (debug2) {
                        Toast.makeText(activity, "in_app_message_trigger_app_launch TRIGGERED", Toast.LENGTH_LONG).show();
                        // In debug mode, a HomeActivityTask with code 6 is also posted to the main
                        // looper one second later.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new HomeActivityTask(activity, 6), 1000L);
                    }
                    AnalyticsManager.getInstance().logEvent("in_app_message_trigger_app_launch");
                    AnalyticsManager.getInstance().logEvent("promo_in_app_message_trigger_app_launch");
                } else if (SubscriptionManager.getInstance().hasPurchases()) {
                    boolean debug3 = fPrefs.getBoolean("debug", false);
                    if (debug3) {
                        Toast.makeText(activity, "in_app_message_trigger_app_launch TRIGGERED", Toast.LENGTH_LONG).show();
                    }
                    AnalyticsManager.getInstance().logEvent("in_app_message_trigger_app_launch");
                }
                return;
            }
            default: {
                // Replaces the current fragment with a new SideMenuFragment through the activity's
                // map navigator.
                MapNavigator fm = activity.mapSearchController;
                fm.replaceFragment(new SideMenuFragment(), 3, null, false, 0, 0, 0, 0, null);
                return;
            }
        }
    }

}
