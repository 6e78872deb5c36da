/*
 * Scrolls the map view so that a given map point sits at the view's centre at the current scale.
 * It then fits the view to the given box, or calls centreMap when the box has zero height or zero
 * width.
 */
package app.bundle;

import com.melvovio.svg.library.MelvovioMapView;

public final class CentreMapTask implements Runnable
{
	public final MelvovioMapView mapView;
	public final int bottom;
	public final int centreX;
	public final int centreY;
	public final int left;
	public final int right;
	public final int top;

	public CentreMapTask(final MelvovioMapView mapView, final int top, final int bottom, final int left, final int right, final int centreX, final int centreY)
	{
		this.mapView = mapView;
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
		this.centreX = centreX;
		this.centreY = centreY;
	}

	@Override
	public final void run()
	{
		final float threshold = MelvovioMapView.defaultMarkerSize;
		MelvovioMapView self = mapView;
		final int top = this.top;
		final int bottom = this.bottom;
		final int left = this.left;
		final int right = this.right;

		SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "centreMapThenScaleToBox top[" + top + "] bottom[" + bottom + "] left[" + left + "] right[" + right + "]");

		final float scale = self.getScale();
		// Offset equals point times scale minus half the view size; e.g. centreX 500, scale 2 and
		// width 800 give 1000 - 400 = 600, and since getWidth() / 2 is integer division, width 801
		// also subtracts 400.
		final float targetScrollX = centreX * scale - self.getWidth() / 2;
		final float targetScrollY = centreY * scale - self.getHeight() / 2;

		SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "centreMapThenScaleToBox scale[" + scale + "] xToScroll[" + targetScrollX + "] yToScroll[" + targetScrollY + "]");

		self.setScrollX((int) targetScrollX);
		self.setScrollY((int) targetScrollY);

		if (top - bottom != 0 && left - right != 0)
		{
			self.scaleToBoundingBox(left, top, right, bottom);
		} else
		{
			self.centreMap();
		}
	}
}
