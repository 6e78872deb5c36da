/*
 * Runs one of two map moves. Kind 0 looks up a station named by the String payload and zooms to it
 * through StationLocateListener. Any other kind pans along a route given as an ArrayList of JSON
 * points. For a route it measures each segment, splits a time budget over the segments by length,
 * jumps the view to the first point at the given scale, and posts one delayed RouteScrollRunnable
 * per later point so the moves run back to back.
 */
package app.bundle;

import com.melvovio.svg.library.MelvovioMapView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public final class MapActionTask implements Runnable
{
	public final int kind;
	public final MelvovioMapView mapView;
	public final Serializable payload;
	public final float scale;

	public MapActionTask(final MelvovioMapView mv, final Serializable obj, final float scl, final int code)
	{
		kind = code;
		mapView = mv;
		payload = obj;
		scale = scl;
	}

	@Override
	public final void run()
	{
		final float scaleVal = scale;
		final Serializable target = payload;

		switch (kind)
		{
			case 0:
			{
				final float threshold;
				threshold = MelvovioMapView.defaultMarkerSize;
				final MelvovioMapView self = mapView;
				final StationLocateListener listener = new StationLocateListener(self, scaleVal);
				self.locateStation((String) target, listener);
				return;
			}
			default:
			{
				final float threshold;
				threshold = MelvovioMapView.defaultMarkerSize;
				final MelvovioMapView self = mapView;
				final ArrayList path = (ArrayList) target;
				
				SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "panAlongPath path[" + path + "]");

				// The budget is points times defaultWidth minus one, since * binds before -; 4
				// points with defaultWidth 300 give 1199 ms.
				int totalStepDurationMs = path.size() * (self.defaultWidth) - 1;
				double distance = 0.0;

				ArrayList stepList = new ArrayList();
				int idx = 0;
				while (idx < path.size())
				{
					int currentX = 0;
					int currentY = 0;
					int prevX = 0;
					int prevY = 0;

					JSONObject point = (JSONObject) path.get(idx);
					// Every point must carry a coords object, because optJSONObject returns null
					// when it is missing and optInt is then called on null.
					JSONObject coords = point.optJSONObject("coords");
					currentX = coords.optInt("x");
					currentY = coords.optInt("y");

					ViewState step = new ViewState();
					step.x = currentX;
					step.y = currentY;
					if (idx > 0)
					{
						JSONObject prevPoint = (JSONObject) path.get(idx - 1);
						JSONObject prevCoords = prevPoint.optJSONObject("coords");
						prevX = prevCoords.optInt("x");
						prevY = prevCoords.optInt("y");

						double dX = Math.pow((double) (currentX - prevX), 2.0);
						double dY = Math.pow((double) (currentY - prevY), 2.0);
						double segmentDistance = Math.sqrt(dX + dY);
						// The stored segment length is truncated to int while the total keeps the
						// exact value, so very short segments store 0.
						step.distance = (int) segmentDistance;
						distance += segmentDistance;
					}

					stepList.add(step);
					idx++;
				}

				SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "panAlongPath distanceTotal[" + distance + "]");

				idx = 0;
				while (idx < stepList.size())
				{
					ViewState step = (ViewState) stepList.get(idx);
					double segmentDistance = step.distance;

					// A positive segment length implies a positive total, so there is no division
					// by zero; e.g. segments 30, 40 and 50 take 0.25, 0.333 and 0.417 of 1199 ms,
					// that is 299, 399 and 499 ms.
					if (segmentDistance > 0.0)
					{
						double proportion = segmentDistance / distance;
						int duration = (int) ((double) totalStepDurationMs * proportion);
						step.duration = duration;
						SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "panAlongPath create i[" + idx + "] distance[" + step.distance + "] distancePercentage[" + proportion + "] timeDuration[" + duration + "]");
					} else
					{
						SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "panAlongPath create i[" + idx + "] distance[" + step.distance + "] distancePercentage[0] timeDuration[0]");
					}

					// Steps still at duration 0 get defaultWidth instead: the first point,
					// repeated points and segments whose share truncates to 0.
					if (step.duration == 0)
					{
						step.duration = self.defaultWidth;
					}
					idx++;
				}

				if (stepList.size() > 0)
				{
					ViewState firstStep = (ViewState) stepList.get(0);
					self.scaleToAnimated(scaleVal, firstStep.x, firstStep.y, 0);
				}

				int delayMs = 0;
				// Each route raises stopGeneration and passes the new value to its runnables, so
				// they carry a generation that differs from runnables posted for earlier routes.
				self.stopGeneration++;

				idx = 1;
				while (idx < stepList.size())
				{
					ViewState segment = (ViewState) stepList.get(idx);
					SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "panAlongPath i[" + idx + "] distance[" + segment.distance + "] time[" + segment.duration + "] start[" + delayMs + "]");

					int x = segment.x;
					int y = segment.y;
					int timeDuration = segment.duration;
					RouteScrollRunnable refiner = new RouteScrollRunnable(self, x, y, timeDuration, self.stopGeneration);
					self.postDelayed(refiner, delayMs);

					// Delays add up: with durations 299, 399 and 499, the runnables for points 1,
					// 2 and 3 start at 0, 299 and 698 ms.
					delayMs += segment.duration;
					idx++;
				}
				return;
			}
		}
	}
}
