package com.vungle.ads.internal;

import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;

import app.billing.SubscriptionOptionsFragment;
import app.map.MapFragment2;
import app.map.MapFragmentRunnable;
import app.service.TaskCallback;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.concurrent.Callable;

/**
 * One Runnable shared by unrelated jobs; kind picks the job and fixes the types of target and
 * extra, so a kind paired with the wrong objects fails with ClassCastException when run.
 */
public final class d implements Runnable {
    /**
     * Picks the branch in run; any kind other than 18, 26, 27 or 29 does nothing.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public d(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18: {
                // Runs the callable on the executor thread and hands its result, or its failure,
                // to the callback.
                TaskCallback callback = (TaskCallback) extra;
                Object result;
                try {
                    // Only Exception is caught: an Error leaves run and the callback hears
                    // nothing. The raw Callable's result is passed on unchecked.
                    result = ((Callable) target).call();
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                // Outside the try, so an exception thrown by onSuccess is never reported through
                // onError.
                callback.onSuccess(result);
                break;
            }
            case 26: {
                // The geographic map's route has been drawn: the camera takes in all its legs,
                // 100 px clear of the edges.
                app.map.MapFragment mapFragment = (app.map.MapFragment) target;
                LatLngBounds.Builder builder = (LatLngBounds.Builder) extra;
                // build() throws IllegalStateException when no point was included, so the route
                // needs at least one point.
                mapFragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                break;
            }
            case 27:
                // The network has been reloaded after a map switch or install: the schematic map
                // is built again.
                new MapFragmentRunnable((MapFragment2) target, 5).run();
                break;
            case 29: {
                // The plans screen's retry text: animated in, then focused and announced for
                // accessibility, like the paywalls' call-to-action buttons.
                Animation animation = (Animation) extra;
                SubscriptionOptionsFragment fragment = (SubscriptionOptionsFragment) target;
                // A failure in any step is printed and the remaining steps are skipped; run itself
                // does not throw here.
                try {
                    fragment.getBinding().getRetryText().startAnimation(animation);
                    fragment.getBinding().getRetryText().requestFocus();
                    fragment.getBinding().getRetryText().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
