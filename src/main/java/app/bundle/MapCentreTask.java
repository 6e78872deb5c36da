/*
 * Runs deferred map work posted to the view, selected by `kind`. Kind 1 tells the map source, cast
 * to `MapFragment2`, that loading completed and clears `mapLoading`. Every other kind calls
 * `centreMap`.
 */
package app.bundle;

import app.map.MapFragment2;
import com.melvovio.svg.library.MelvovioMapView;

public final class MapCentreTask implements Runnable {
    public final MelvovioMapView view;
    public final int kind;

    public MapCentreTask(MelvovioMapView melvovioMapView, int kind) {
        this.kind = kind;
        this.view = melvovioMapView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        final MelvovioMapView view = this.view;
        // 0 and any other kind centre the map; 1 reports that the map source has finished loading
        switch (kind) {
            case 0:
                view.centreMap();
                return;
            case 1:
                final Stoppable stoppable = view.mapSource;
                // With no map source set, neither the notification nor the `mapLoading` reset
                // happens.
                if (stoppable != null) {
                    ((MapFragment2) stoppable).onLoadComplete();
                    view.mapLoading = false;
                    return;
                }
                return;
            default:
                float markerSize = MelvovioMapView.defaultMarkerSize;
                view.centreMap();
                return;
        }
    }
}
