/*
 * Callback for the map view. Once the smart zoom metadata has loaded, it builds the settings JSON
 * for the map script, and it clears panInProgress when a pan reports back through refresh.
 * onLoaded only forwards to initJavascript, which posts its work onto the view instead of running
 * it inline.
 */
package app.bundle;

import com.melvovio.svg.library.MelvovioMapView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mode only changes refresh. Every mode clears panInProgress, and mode 2 also logs
 * currentSvgPoint.
 */
public final class MapTaskCallback implements Refreshable
{
	public final int mode;
	public final MelvovioMapView mapView;

	public MapTaskCallback(final MelvovioMapView mapView, final int mode)
	{
		this.mode = mode;
		this.mapView = mapView;
	}

	public void initJavascript(final String svgMetadata)
	{
		final float threshold = MelvovioMapView.defaultMarkerSize;
		final MelvovioMapView self = mapView;

		try
		{
			// Settings shape: container holds the view width and height, smartZoom holds the
			// parsed metadata, and smartZoomLabelBaseAdjustment is copied up when
			// metadata.label_base_adjustment exists.
			final JSONObject allData = new JSONObject();
			final JSONObject containerData = new JSONObject();
			containerData.put("width", self.viewWidth);
			containerData.put("height", self.viewHeight);
			allData.put("container", containerData);

			final String smartZoomString = svgMetadata;
			// Text that is not a JSON object throws JSONException here and sends control to the
			// fallback below; getDouble does the same for a non-numeric label_base_adjustment.
			final JSONObject smartZoomData = new JSONObject(smartZoomString);
			allData.put("smartZoom", smartZoomData);

			if (smartZoomData.has("metadata") && smartZoomData.getJSONObject("metadata").has("label_base_adjustment"))
			{
				double adjustmentValue = smartZoomData.getJSONObject("metadata").getDouble("label_base_adjustment");
				allData.put("smartZoomLabelBaseAdjustment", adjustmentValue);
				SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "initJavascript appended smartZoomLabelBaseAdjustment of " + adjustmentValue);
			}

			// View.post runs tasks on the UI thread in posting order, so MapCentreTask with mode 2
			// runs before the task given allData.
			self.post(new MapCentreTask(self, 2));
			Runnable dispatchTask = new androidx.work.impl.d(8, self, allData);
			self.post(dispatchTask);

		} catch (JSONException e)
		{
			SvgLog.logError("com.melvovio.svg.library.MelvovioMapView", "initJavascript Error creating settings JSON: " + e.getMessage());

			// Minimal settings holding only the container size
			final String fallbackSettings = androidx.compose.foundation.layout.a_2.u(new StringBuilder("{\"container\":{\"width\": ")
					.append(self.viewWidth).append(", \"height\": "), "}}", self.viewHeight);
			self.post(new androidx.work.impl.d(9, self, fallbackSettings));
		}
	}

	/**
	 * The smart zoom file has been read; the map script is set up with it.
	 */
	public void onLoaded(final String svgMetadata)
	{
		initJavascript(svgMetadata);
	}

	@Override
	public void refresh()
	{
		final MelvovioMapView self = mapView;
		switch (mode)
		{
			case 0:
			{
				self.panInProgress = false;
				return;
			}
			case 1:
			{
				self.panInProgress = false;
				return;
			}
			case 2:
			{
				final float threshold;
				threshold = MelvovioMapView.defaultMarkerSize;
				SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "Fling panToJs updated currentSvgPoint to [" + self.currentSvgPoint.getX() + "," + self.currentSvgPoint.getY() + "]");
				self.panInProgress = false;
				return;
			}
			case 3:
			{
				self.panInProgress = false;
				return;
			}
			default:
			{
				self.panInProgress = false;
				return;
			}
		}
	}
}
