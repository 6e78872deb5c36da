/*
 * Smoothly scrolls the map view so that a given map point ends up at the view's centre at the
 * current scale, animating scrollX and scrollY from their present values over 300 ms.
 */
package app.bundle;

import android.animation.ObjectAnimator;

import com.melvovio.svg.library.MelvovioMapView;

public final class PanToPointTask implements Runnable
{
	public final MelvovioMapView mapView;
	public final float targetX;
	public final float targetY;

	public PanToPointTask(final MelvovioMapView mapView, final float targetX, final float targetY)
	{
		this.mapView = mapView;
		this.targetX = targetX;
		this.targetY = targetY;
	}

	@Override
	public final void run()
	{
		final float threshold = MelvovioMapView.defaultMarkerSize;

		final int[] yRange = new int[2];
		final int[] xRange = new int[2];
		MelvovioMapView self = mapView;
		final float posX = targetX;
		final float posY = targetY;

		SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "panToPoint x[" + posX + "] y[" + posY + "]");

		final float scale = self.getScale();
		// Target equals point times scale minus half the view size; e.g. x 250, scale 1.5 and
		// width 600 give 375 - 300 = 75, truncated to int for the animator.
		final float targetScrollX = posX * scale - self.getWidth() / 2;
		final float targetScrollY = posY * scale - self.getHeight() / 2;

		SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "panToPoint scale[" + scale + "] xToScroll[" + targetScrollX + "] yToScroll[" + targetScrollY + "]");

		xRange[0] = self.getScrollX();
		xRange[1] = (int) targetScrollX;
		// ObjectAnimator reaches the view's setScrollX and setScrollY through these property
		// names.
		final ObjectAnimator xAnimation = ObjectAnimator.ofInt(self, "scrollX", xRange);

		yRange[0] = self.getScrollY();
		yRange[1] = (int) targetScrollY;
		final ObjectAnimator yAnimation = ObjectAnimator.ofInt(self, "scrollY", yRange);

		xAnimation.setDuration(300L);
		// Both animators start back to back with the same duration, so the pan moves on both axes
		// at once.
		xAnimation.start();
		yAnimation.setDuration(300L);
		yAnimation.start();
	}
}
