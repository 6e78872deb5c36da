/*
 * Guards each add with a check that the fragment is still attached, and passes the same map, index
 * and pending list to every addRouteMarker call.
 */
package app.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.core.util.Pair;

import org.json.JSONObject;

import app.map.marker.MarkerFactory;

import app.subscription2.Logger2;

// Adds network route markers to the map; mode 0 adds one batch and clears it afterwards.
public final class RouteBatchRunnable implements Runnable {
    public final int mode;
    public final MarkerFactory helper;
    public final MapFragment fragment;
    public final ArrayList batch;
    public final GoogleMap map;
    public final int index;
    public final CopyOnWriteArrayList pending;

    public RouteBatchRunnable(MarkerFactory helper, MapFragment fragment, ArrayList batch, GoogleMap map, int index, CopyOnWriteArrayList pending, int mode) {
        this.mode = mode;
        this.helper = helper; this.fragment = fragment; this.batch = batch; this.map = map; this.index = index; this.pending = pending;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Logger2.log("d", "showAllNetworkRoutes startAdd a batch");
                // A fragment without a context, or one being removed or detached, gets no markers,
                // and in this mode its batch is not cleared either.
                if (fragment.getContext() != null && !fragment.isRemoving() && !fragment.isDetached()) {
                    // Each pair holds the marker options first and the route JSON second.
                    for (Pair marker : (ArrayList<Pair>) batch) {
                        MarkerFactory.addRouteMarker(map, index, pending, (MarkerOptions) marker.first, (JSONObject) marker.second);
                    }
                    // The list is emptied in place, so any other holder of the same list sees it
                    // empty after this batch.
                    batch.clear();
                }
                Logger2.log("d", "showAllNetworkRoutes endAdd a batch");
                return;
            // Every mode other than 0 adds markers the same way but keeps the list, so its
            // contents remain after the run.
            default:
                Logger2.log("d", "showAllNetworkRoutes startAdd");
                if (fragment.getContext() != null && !fragment.isRemoving() && !fragment.isDetached()) {
                    for (Pair marker : (ArrayList<Pair>) batch) {
                        MarkerFactory.addRouteMarker(map, index, pending, (MarkerOptions) marker.first, (JSONObject) marker.second);
                    }
                }
                Logger2.log("d", "showAllNetworkRoutes endAdd");
                return;
        }
    }
}
