/*
 * Scrolls a MelvovioMapView so that one map point is centred on screen, as one animated step, if
 * the view's stopGeneration still matches the generation captured when the runnable was made.
 * Several of these can be posted in sequence to move along a route, and bumping stopGeneration
 * cancels the ones not yet run.
 */
package app.bundle;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.melvovio.svg.library.MelvovioMapView;

public final class RouteScrollRunnable implements Runnable {
    private static final String LOG_TAG = "com.melvovio.svg.library.MelvovioMapView";

    public final MelvovioMapView mapView;
    public final int x;
    public final int y;
    public final int duration;

    // scrolling only runs if the map view's stop generation still matches this one
    public final int generation;

    public RouteScrollRunnable(MelvovioMapView mapView, int x, int y, int duration, int generation) {
        this.mapView = mapView;
        this.x = x;
        this.y = y;
        this.duration = duration;
        this.generation = generation;
    }

    @Override
    public void run() {
        // A runnable posted before the view's generation changed becomes a no-op, so a stopped
        // route does not keep scrolling.
        if (generation != mapView.stopGeneration) {
            return;
        }

        ObjectAnimator xTranslate;
        ObjectAnimator yTranslate;

        int[] xTranslateValues = new int[2];
        int[] yTranslateValues = new int[2];

        float scale = mapView.getScale();
        // The point is scaled into view pixels and half the view is taken off to centre it; for
        // example x 500, scale 2 and width 1080 give 1000 - 540 = 460. The half width is an int
        // division.
        float xToScroll = (x * scale) - (mapView.getWidth() / 2);
        float yToScroll = (y * scale) - (mapView.getHeight() / 2);

        SvgLog.d(LOG_TAG, "RouteScrollRunnable scale[" + scale + "] xToScroll[" + xToScroll + "] yToScroll[" + yToScroll + "]");
        xTranslateValues[0] = mapView.getScrollX();
        xTranslateValues[1] = (int) xToScroll;
        xTranslate = ObjectAnimator.ofInt(mapView, "scrollX", xTranslateValues);

        yTranslateValues[0] = mapView.getScrollY();
        yTranslateValues[1] = (int) yToScroll;
        yTranslate = ObjectAnimator.ofInt(mapView, "scrollY", yTranslateValues);

        // A linear interpolator keeps the speed constant inside each step, so consecutive steps
        // join without easing at each point. The scale is not animated, only the scroll.
        xTranslate.setDuration(duration);
        xTranslate.setInterpolator(new LinearInterpolator());
        xTranslate.start();
        yTranslate.setDuration(duration);
        yTranslate.setInterpolator(new LinearInterpolator());
        yTranslate.start();
    }
}
