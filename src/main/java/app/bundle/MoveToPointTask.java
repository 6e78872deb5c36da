/*
 * Scrolls the map view so a point given in map coordinates sits in the middle of the view. The
 * point is scaled by the view's current scale, and half the view size is subtracted.
 */
package app.bundle;

import com.melvovio.svg.library.MelvovioMapView;

public final class MoveToPointTask implements Runnable {
    public final MelvovioMapView view;
    public final float x;
    public final float y;

    public MoveToPointTask(MelvovioMapView view, float x, float y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        float markerSize = MelvovioMapView.defaultMarkerSize;
        final float x = this.x;
        final float y = this.y;
        SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "moveToPoint x[" + x + "] y[" + y + "]");
        MelvovioMapView view = this.view;
        float scale = view.getScale();
        // `getWidth() / 2` is integer division. For example, x 500 at scale 2 in a 1080 px view
        // gives 1000 - 540 = 460.
        float xToScroll = (x * scale) - (view.getWidth() / 2);
        float yToScroll = (y * scale) - (view.getHeight() / 2);
        StringBuilder message = androidx.appcompat.app.e.w("moveToPoint scale[", scale, "] xToScroll[", xToScroll, "] yToScroll[");
        message.append(yToScroll);
        message.append("]");
        SvgLog.log("com.melvovio.svg.library.MelvovioMapView", message.toString());
        // The casts truncate toward zero. Points near the top or left edge give negative scroll
        // values.
        view.setScrollX((int) xToScroll);
        view.setScrollY((int) yToScroll);
    }
}
