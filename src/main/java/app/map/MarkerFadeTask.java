/*
 * Runnable that acts on one map marker: kind 0 dims it to 30% opacity with alpha 0.3, and any
 * other kind removes it from the map.
 */
package app.map;

import com.google.android.gms.maps.model.Marker;

public final class MarkerFadeTask implements Runnable {

    public final int kind;
    public final Marker marker;

    public MarkerFadeTask(Marker marker, int i) {
        this.kind = i;
        this.marker = marker;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.marker.setAlpha(0.3f);
                return;
            default:
                this.marker.remove();
        }
    }
}
