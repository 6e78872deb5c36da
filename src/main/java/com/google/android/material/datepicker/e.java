package com.google.android.material.datepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.consent2.MapViewModel;
import app.subscription2.Logger2;

import com.google.firebase.perf.util.Timer;

import metrics.RequestMetric;

/**
 * The app's shared log-message, inflation and screen-check steps, gathered under this name by the
 * minified build (it is not part of the Material date picker).
 */
public abstract class e {

    /**
     * Whether the screen shown on the map (the view model's map type) is the one named.
     */
    public static boolean p(MapViewModel viewModel, String mapType) {
        // Called on mapType, so an unset map type (a null value in the view model) gives false; a
        // null mapType throws instead.
        return mapType.equals(viewModel.getMapType().getValue());
    }

    /**
     * Inflates the layout with the parent's context.
     */
    public static View f(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        // The inflater comes from the parent's context, so the views take that context's theme;
        // root may be a different group.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    /**
     * Message and value are joined with no separator, e.g. ("count=", 3) logs "count=3"; a null
     * value prints as "null".
     */
    public static void m(String message, Object value, String tag) {
        Logger2.log(tag, message + value);
    }

    public static void n(String message, String value, String suffix, String tag) {
        Logger2.log(tag, message + value + suffix);
    }

    public static void l(String message, long value, String suffix, String tag) {
        Logger2.log(tag, message + value + suffix);
    }

    public static void l(String message, int value, String suffix, String tag) {
        Logger2.log(tag, message + value + suffix);
    }

    /**
     * Finishes the metric of a failed request for Performance monitoring, which sends nothing here
     * (see its stand-in).
     */
    public static void i(Timer timer, RequestMetric metric, RequestMetric builder) {
    }
}
