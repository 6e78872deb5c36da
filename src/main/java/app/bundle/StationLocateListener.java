/*
 * Handles a completed station lookup: it pans the map view to the found point and zooms to three
 * times the scale captured when the lookup began, so 0.8 becomes 2.4.
 */
package app.bundle;

import com.melvovio.svg.library.MapPoint;
import com.melvovio.svg.library.MelvovioMapView;

public final class StationLocateListener implements PointSelectListener
{
	public final MelvovioMapView mapView;
	public final float scale;

	public StationLocateListener(final MelvovioMapView mapView, final float scale)
	{
		this.mapView = mapView;
		this.scale = scale;
	}

	@Override
	public final void onStationLocated(final String stationName, final MapPoint svgPoint)
	{
		final float threshold = MelvovioMapView.defaultMarkerSize;
		MelvovioMapView self = mapView;
		final float currentScale = scale;

		SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "initialPanZoom station located " + stationName + " xCoordinate[" + svgPoint.getX() + "], yCoordinate[" + svgPoint.getY() + "], svgPoint[" + svgPoint.getX() + "][" + svgPoint.getY() + "]");

		// MapTaskCallback mode 1 clears panInProgress when its refresh is called.
		self.panToJs(svgPoint, currentScale * 3.0F, true, new MapTaskCallback(self, 1));
	}
}
