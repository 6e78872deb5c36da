/*
 * Runnable that delivers one station result from a MapJsBridge. Kinds 0 and 1 both pass the name
 * and point to the bridge's pending-result dispatch. Any other kind reports a tapped station to
 * the map fragment.
 */
package app.bundle;

import app.map.MapFragment2;
import com.melvovio.svg.library.MapPoint;

public final class PointTapRunnable implements Runnable {
    public final int kind; // 0 and 1 = report located point, otherwise = notify action listener

    public final MapJsBridge bridge;
    public final String name;
    public final MapPoint point;

    public PointTapRunnable(MapJsBridge bridge, String name, MapPoint point, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.name = name;
        this.point = point;
    }

    public void run() {
        switch (kind) {
            case 0:
                bridge.dispatchPendingResult(name, point);
                break;
            case 1:
                bridge.dispatchPendingResult(name, point);
                break;
            default:
                // lastStationTap is set only when a listener received the tap; MapGestureListener
                // then ignores map taps for 1000 ms. A listener that is not a MapFragment2 fails
                // the cast.
                if (bridge.mapView.getActionListener() != null) {
                    ((MapFragment2) bridge.mapView.getActionListener())
                            .onTappedStation(name, point);
                    bridge.mapView.lastStationTap = System.currentTimeMillis();
                }
                break;
        }
    }
}
