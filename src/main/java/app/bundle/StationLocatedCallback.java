/*
 * Handles the station-located event during the initial pan and zoom. It logs the station id and
 * pans the map view to the station's position.
 */
package app.bundle;

import com.melvovio.svg.library.MapPoint;
import com.melvovio.svg.library.MelvovioMapView;

public final class StationLocatedCallback implements PointSelectListener{
    public final MelvovioMapView view;

    public StationLocatedCallback(MelvovioMapView view) {
        this.view = view;
    }

    @Override
    public final void onStationLocated(String stationId, MapPoint position) {
        float markerSize = MelvovioMapView.defaultMarkerSize;
        final MelvovioMapView view = this.view;
        SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "initialPanZoom station located " + stationId);
        // Only the position's coordinates drive the pan; the station id is used solely in the log
        // line.
        view.panToPoint(position.getX(), position.getY());
    }
}
