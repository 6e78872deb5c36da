/*
 * Checks, when run, that the bridge's map view has an action listener, and only then posts a
 * MapTapTask carrying the same identifier, text and coordinates to the bridge's main handler. The
 * tap is therefore handled later, on that handler's thread.
 */
package app.bundle;

import android.os.Handler;

import com.melvovio.svg.library.MelvovioMapView;

public final class MapTapPoster implements Runnable {
    public final MapJsBridge owner;
    public final String identifier;
    public final String text;
    public final float pointX;
    public final float pointY;

    public MapTapPoster(MapJsBridge mapJsBridge, String identifier, String text, float pointX, float pointY) {
        this.owner = mapJsBridge;
        this.identifier = identifier;
        this.text = text;
        this.pointX = pointX;
        this.pointY = pointY;
    }

    @Override
    public final void run() {
        MelvovioMapView mapView = this.owner.mapView;
        if (mapView.getActionListener() != null) {
            Handler handler = this.owner.mainHandler;
            // The five-argument constructor fixes kind 3, so the posted task answers a pending
            // place request.
            handler.post(new MapTapTask(this.owner, this.identifier, this.text, this.pointX, this.pointY));
        }
    }
}
