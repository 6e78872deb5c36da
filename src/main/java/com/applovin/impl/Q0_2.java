package com.applovin.impl;

import android.content.Context;

import app.bundle.MapOtaManager;
import app.consent2.AppComponents;
import app.consent2.ClusterState;
import app.consent2.RouteViewModel;
import app.directions.ClusterPair;
import app.city.TransitHelper;
import app.subscription2.Logger2;

import com.fasterxml.jackson.databind.deser.std.MapUpdateListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A background step of the home screen start, picked by kind. Kind 6 loads the map bundle: the
 * bundle shipped in the assets is installed when no map is there yet, then the newest bundle kept
 * for the active city or downloaded beside the shipped one; the OTA listener hears the outcome
 * either way and loads the map. Kind 23 adds the geographic map's network lines.
 */
public final class Q0_2 implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    /**
     * The meaning of first, second and third depends on kind. Kind 6 takes the listener and a
     * context. Kind 5 takes the components and the from and to id references. Kind 23 takes the
     * line pairs, the map and the polyline list.
     */
    public Q0_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                MapUpdateListener loader = (MapUpdateListener) first;
                Context context = (Context) second;
                Logger2.debug("x0", "loadOta");
                // The shipped bundle is installed first, so a map exists before any version is
                // looked up.
                MapOtaManager.copyFromAssetsToFolder(context);
                String city = TransitHelper.getActiveCity(context);
                // Without an active city the shipped bundle stays the map until a newer one has
                // been downloaded beside it.
                if (city == null && MapOtaManager.getAvailableVersion(context) == null) {
                    loader.onComplete();
                } else {
                    // city may be null here when a downloaded bundle is available.
                    TransitHelper.loadBundle(context, city, loader);
                }
                return;
            }
            case 5: {
                // A deep link's from and to stations are applied once the map has settled; an id
                // left null keeps that end of the route as it is.
                RouteViewModel viewModel = (RouteViewModel) ((AppComponents) first).target;
                // The ids are read when this runs, so values set after the task was made still
                // count.
                String fromId = (String) ((AtomicReference) second).get();
                String toId = (String) ((AtomicReference) third).get();
                // The change is made on a copy and set as one new value, so observers see both
                // ends change together. setValue throws off the main thread, so kind 5 must run
                // there.
                ClusterState state = viewModel.copyState();
                if (fromId != null) {
                    state.from = new ClusterPair(fromId);
                }
                if (toId != null) {
                    state.to = new ClusterPair(toId);
                }
                viewModel.getState().setValue(state);
                return;
            }
            case 23: {
                // The geographic map's network lines, described off the main thread, are added
                // here with their JSON as the tag.
                GoogleMap map = (GoogleMap) second;
                // A copy-on-write list, so other threads can iterate over the lines while these
                // are added.
                CopyOnWriteArrayList<Polyline> polylines = (CopyOnWriteArrayList<Polyline>) third;
                for (Pair entry : (ArrayList<Pair>) first) {
                    // Each pair holds the options first and the JSON tag second. The map must be
                    // used on the main thread, which is why the lines are added here.
                    Polyline polyline = map.addPolyline((PolylineOptions) entry.first);
                    polyline.setTag(entry.second);
                    polylines.add(polyline);
                }
                return;
            }
            default:
                return;
        }
    }
}
