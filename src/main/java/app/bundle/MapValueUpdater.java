/*
 * Forwards a text value from a MapJsBridge into the map fragment's vehicles data. It does nothing
 * when the map view has no action listener or the text is null, and a listener that is not a
 * MapFragment2 throws ClassCastException.
 */
package app.bundle;

import com.melvovio.svg.library.MelvovioMapView;

import app.map.MapFragment2;

public final class MapValueUpdater implements Runnable {
    public final int kind;
    public final MapJsBridge owner;
    public final String text;

    /**
     * Any kind other than 0 takes the default branch, and that branch behaves the same way as kind
     * 0.
     */
    public MapValueUpdater(MapJsBridge mapJsBridge, String text, int kind) {
        this.kind = kind;
        this.owner = mapJsBridge;
        this.text = text;
    }

    @Override
    public final void run() {
        // both kinds publish the text as the current selection
        switch (this.kind) {
            case 0: {
                MelvovioMapView mapView = this.owner.mapView;
                if (mapView.getActionListener() != null) {
                    MapFragment2 panel = (MapFragment2) mapView.getActionListener();
                    // A null text is skipped, so the value already stored in the vehicles data
                    // stays in place.
                    if (this.text != null) {
                        panel.mapViewModel.getVehiclesData().setValue(this.text);
                    }
                }
                return;
            }
            default: {
                MelvovioMapView mapView = this.owner.mapView;
                if (mapView.getActionListener() != null) {
                    MapFragment2 panel = (MapFragment2) mapView.getActionListener();
                    if (this.text != null) {
                        panel.mapViewModel.getVehiclesData().setValue(this.text);
                    }
                }
                return;
            }
        }
    }
}
