/*
 * Performs one step of a map fling as a posted `Runnable`. Each run offsets the view's
 * `currentSvgPoint` by a fixed delta and pans the map there through JavaScript. The step does
 * nothing unless `flingActive` is set and a current point exists, so clearing the flag turns every
 * step still queued into a no-op. A move that leaves the bounds is clamped and the pending
 * callbacks are cleared. Step 23 clears the flag and the pending list.
 */
package app.bundle;

import com.melvovio.svg.library.MapPoint;
import com.melvovio.svg.library.MelvovioMapView;

public final class FlingStepTask implements Runnable {
    public final MelvovioMapView view;
    public final float deltaX;
    public final float deltaY;
    public final int step;

    public FlingStepTask(MelvovioMapView melvovioMapView, float deltaX, float deltaY, int step) {
        this.view = melvovioMapView;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.step = step;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final MelvovioMapView view = this.view;
        if (view.flingActive && view.currentSvgPoint != null) {
            // The new point is the current point plus the delta. For example, (100, 50) with delta
            // (4, -2) gives (104, 48).
            final MapPoint mapPoint = new MapPoint(view.currentSvgPoint.getX() + this.deltaX, view.currentSvgPoint.getY() + this.deltaY);
            final int step = this.step;
            if (view.isPointInBounds(mapPoint)) {
                view.currentSvgPoint = mapPoint;
            } else {
                SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "Fling step " + step + " movement out of bounds, stopping fling");
                // The clamped point replaces the current point and is still panned to below. Only
                // the remaining queued steps are cleared here.
                view.currentSvgPoint = view.clampPoint(mapPoint);
                view.clearPendingCallbacks();
            }
            SvgLog.log("com.melvovio.svg.library.MelvovioMapView", androidx.appcompat.app.e.s(step, "Fling step ", " moving to [").append(view.currentSvgPoint.getX()).append(",").append(view.currentSvgPoint.getY()).append("]").toString());
            // The target scale is `baseScale * zoomFactor`; `MapTaskCallback` kind 2 receives the
            // completion.
            view.panToJs(view.currentSvgPoint, view.baseScale * view.zoomFactor, false, new MapTaskCallback(view, 2));
            // step 23 is the last step of a fling
            if (step == 23) {
                // Resetting the flag makes any step that still runs later fail the guard at the
                // top and return without moving.
                view.flingActive = false;
                view.pendingCallbacks.clear();
                SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "Fling completed");
            }
        }
    }
}
