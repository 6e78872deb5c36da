/*
 * Observes several LiveData streams for the home screen. One class serves every stream, and an
 * integer action code selects how onChanged treats the value. Code 0 reacts to a Boolean map
 * trigger by showing the city-switch splash, and codes 1 and 2 refresh the map controls. Code 3
 * schedules the step-through tooltip timer from route JSON, and code 4 ends navigation and records
 * a map update. Any other code reacts to map gestures by shrinking or restoring the top card and
 * by counting map taps for tooltips. Every branch reads or writes state on the shared activity and
 * its view models.
 */
package com.melvovio.isubway.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import app.ui.animators.MultiUpdateListener;
import app.bundle.AnimationUpdater;
import app.bundle.MapOtaManager;
import app.city.TransitHelper;
import app.util.ColorUtils2;
import guidance.StepThruCountdownTimer;
import logging.Logger2;
import app.directions.PoiList;
import app.directions.Journey;
import app.tooltip.TooltipManager;
import app.consent2.MapAction;
import app.consent2.MapViewModel;
import app.consent2.RouteViewModel;

import com.airbnb.lottie.LottieAnimationView;

import org.json.JSONObject;

public final class HomeLiveDataObserver implements androidx.lifecycle.Observer {

    /**
     * Chooses the branch in onChanged. The observed value must match the cast in that branch, or a
     * ClassCastException follows.
     */
    public final int action;
    public final HomeActivity activity;

    public HomeLiveDataObserver(HomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        HomeActivity activity = this.activity;
        switch (action) {
            case 0: {
                // The trigger value must not be null, because it is unboxed at the if (show) check
                // below.
                Boolean show = (Boolean) o;
                Logger2.log("HomeActivity", "getMapUpdateInstalledTrigger called in HomeActivity - map switch observed");
                TransitHelper.getInstance();
                Context applicationContext = activity.getApplicationContext();
                MapOtaManager.getInstance();
                // without an installed map a selected city is still required
                if (!MapOtaManager.isAMapInstalled(applicationContext)) {
                    Logger2.log("HomeActivity", "getMapUpdateInstalledTrigger called in HomeActivity - no map installed yet");
                    TransitHelper.getInstance();
                    // The branch continues when a map is installed or a city is active. It stops
                    // only when both are missing.
                    if (TransitHelper.getActiveCity(activity.getApplicationContext()) == null) {
                        Logger2.log("HomeActivity", "getMapUpdateInstalledTrigger called in HomeActivity - no city selected yet");
                        return;
                    }
                }
                // A false value leaves the screen as it is.
                if (show) {
                    // show the city switch splash and start its icon animation
                    PoiList splash = activity.logSplashView;
                    Logger2.log("h", "showCitySwitchSplash");
                    ((RelativeLayout) splash.json).setVisibility(View.VISIBLE);
                    Logger2.log("h", "handleLoadingSquadAnimation lottie startIconAnimation");
                    // The icon gets an animator listener and an update listener and is rewound to
                    // frame 0. The fade task is posted with zero delay, so it runs on a later pass
                    // of the main loop.
                    LoadingSquadAnimatorListener animatorListener = new LoadingSquadAnimatorListener(splash, 0);
                    LottieAnimationView iconView = (LottieAnimationView) splash.cache;
                    iconView.addAnimatorListener(animatorListener);
                    new Handler(Looper.getMainLooper()).postDelayed(new FadeAnimationTask(splash, 0), 0L);
                    iconView.setFrame(0);
                    MultiUpdateListener updateListener = new MultiUpdateListener(splash, 3);
                    iconView.addAnimatorUpdateListener(updateListener);
                    // The home UI is reset for the new city: navigation pops back to its root, the
                    // title updates, and the shortcut popup and city switch close.
                    activity.mapSearchController.popToRoot();
                    activity.updateCityTitle();
                    activity.hideShortcutPopup();
                    activity.closeCitySwitch();
                }
                return;
            }
            case 1: {
                Integer index = (Integer) o;
                // Codes 1 and 2 both just refresh the map controls.
                activity.updateMapControls();
                return;
            }
            case 2: {
                Integer index1 = (Integer) o;
                activity.updateMapControls();
                return;
            }
            case 3: {
                JSONObject interfaceObject = (JSONObject) o;
                // safety checks
                View anchor = activity.routeButtonFrom;
                if (anchor != null && anchor.getContext() != null) {
                    TooltipManager tooltipManager = TooltipManager.getInstance();
                    View routeButton = activity.routeButtonFrom;
                    MapViewModel homeViewModel = activity.homeViewModel;
                    RouteViewModel stationViewModel = activity.stationViewModel;
                    Logger2.log("t", "showStepThruTooltip");
                    tooltipManager.init(routeButton.getContext());
                    // The route JSON comes from the home view model and must be non-null, since
                    // has() is called on it below.
                    JSONObject value = (JSONObject) homeViewModel.getRouteJson().getValue();
                    CountDownTimer timer = (StepThruCountdownTimer) tooltipManager.stepThruTimer;
                    // Any running timer is cancelled first, so a new route update restarts the
                    // countdown instead of adding a second one.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The tooltip is scheduled only when the route has no action key, tooltip 5 is
                    // not marked shown, and the POI detail holds a journey with at least one leg.
                    if (!value.has("action") && !tooltipManager.isShown(5)
                            && stationViewModel.getPoiDetail().getValue() != null
                            && ((Journey) stationViewModel.getPoiDetail().getValue()).getLegCount() != 0) {
                        int duration;
                        // The final leg gets a duration of 3000 and any other leg 30000, ten times
                        // longer. For example, is_final_leg true gives 3000.
                        if (value.has("is_final_leg") && value.optBoolean("is_final_leg")) {
                            Logger2.log("t", "is showing last leg");
                            duration = 3000;
                        } else {
                            duration = 30000;
                        }
                        // The new timer is stored on the tooltip manager, so the next update can
                        // cancel it.
                        tooltipManager.stepThruTimer = new StepThruCountdownTimer(tooltipManager, duration, routeButton, activity);
                        com.google.android.material.datepicker.e.l("stepThruCountdownTimer start with timer [", duration,
                                "]", "t");
                        ((StepThruCountdownTimer) tooltipManager.stepThruTimer).start();
                    }
                }
                return;
            }
            case 4: {
                Boolean enable = (Boolean) o;
                // This runs only while navigating, and the navigating value must be non-null
                // because it is unboxed. It then ends navigation and stores mapUpdated as true in
                // MapBackgroundPref.
                if ((Boolean) activity.homeViewModel.getNavigating().getValue()) {
                    com.bumptech.glide.d.Z(activity);
                    activity.homeViewModel.getNavigating().setValue(Boolean.FALSE);
                    SharedPreferences prefs = activity.getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("mapUpdated", true);
                    // apply() saves the preference change in the background rather than waiting
                    // for the write.
                    edit.apply();
                }
                return;
            }
            default: {
                MapAction mapAction = (MapAction) o;
                // Select and scroll gestures shrink the top UI, and any other action restores it.
                // The refreshing flag marks the shrunk state, so each direction animates only when
                // the state actually changes.
                if ((mapAction.equals(MapAction.ACTION_SELECT)) || (mapAction.equals(MapAction.ACTION_SCROLL))) {
                    if (!(Boolean) activity.homeViewModel.getRefreshing().getValue()) {
                        Logger2.log("HomeActivity", "shrinkTopUi");
                        activity.homeViewModel.getRefreshing().setValue(Boolean.TRUE);
                        // animate default card shrink
                        final int originalColor = ColorUtils2.resolveColor(activity.defaultCard, 2130903395);
                        final int targetColor = activity.getColor(2131034211);
                        CardView card = activity.defaultCard;
                        card.getSolidColor();
                        ValueAnimator colorAnimator = ValueAnimator.ofArgb(originalColor, targetColor);
                        colorAnimator.setDuration(200L);
                        colorAnimator.addUpdateListener(new AnimationUpdater(card, 1, colorAnimator));
                        colorAnimator.start();
                        activity.defaultCard.animate()
                                .scaleX(0.7f)
                                .scaleY(0.7f)
                                .setDuration(100)
                                .start();
                    }
                    // In both branches, an open city switch or shortcut popup closes whenever a
                    // map action arrives.
                    if (activity.citySwitchView != null)
                        activity.closeCitySwitch();
                    if (activity.shortcutPopup != null)
                        activity.hideShortcutPopup();
                } else {
                    if ((Boolean) activity.homeViewModel.getRefreshing().getValue()) {
                        Logger2.log("HomeActivity", "resetTopUi");
                        activity.homeViewModel.getRefreshing().setValue(Boolean.FALSE);
                        // animate default card scale back up
                        final int targetColor = ColorUtils2.resolveColor(activity.defaultCard, 2130903395);
                        final int originalColor = activity.getColor(2131034211);
                        CardView card = activity.defaultCard;
                        card.getSolidColor();
                        ValueAnimator colorAnimator = ValueAnimator.ofArgb(originalColor, targetColor);
                        colorAnimator.setDuration(200L);
                        colorAnimator.addUpdateListener(new AnimationUpdater(card, 1, colorAnimator));
                        colorAnimator.start();
                        activity.defaultCard.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(100)
                                .start();
                    }
                    if (activity.citySwitchView != null)
                        activity.closeCitySwitch();
                    if (activity.shortcutPopup != null)
                        activity.hideShortcutPopup();
                }
                // tracks map taps for tooltips
                if (mapAction.equals(MapAction.ACTION_SELECT)) {
                    TooltipManager tooltipManager = TooltipManager.getInstance();
                    // Two stations count as selected when both station texts are non-null.
                    boolean hasFrom = activity.stationViewModel.getFromText() != null;
                    boolean hasEnd = activity.stationViewModel.getEndText() != null;
                    SharedPreferences prefs = (SharedPreferences) tooltipManager.prefs;
                    // Counting needs the tooltip preferences. If they are not loaded yet, the tap
                    // is not recorded.
                    if (prefs != null) {
                        // Each select adds 1 to map_tapped_count. For example, a stored 4 becomes
                        // 5.
                        prefs.edit()
                                .putInt("map_tapped_count",
                                        ((SharedPreferences) tooltipManager.prefs).getInt("map_tapped_count", 0) + 1)
                                .apply();
                        if (hasFrom && hasEnd) {
                            ((SharedPreferences) tooltipManager.prefs).edit().putBoolean("two_stations_selected", true).apply();
                        }
                    }
                }
                return;
            }
        }
    }

}
