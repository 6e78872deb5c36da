/*
 * Performs one step of a stepped pan animation. Each run decrements a shared counter. While steps
 * remain and `token` still equals `view.panGeneration`, it offsets the current point by (dx, dy).
 * It then installs a `PanStep` as the bridge's `mapPanListener` and asks JavaScript to pan. Once
 * the steps are used up, or a newer pan has changed the generation, it clears `pendingPanTask`. It
 * runs `onComplete` only if this pan is still current.
 */
package app.bundle;

import com.melvovio.svg.library.MapPoint;
import com.melvovio.svg.library.MelvovioMapView;

import java.util.concurrent.atomic.AtomicInteger;

public final class PanAnimateTask implements Runnable {
    public final MelvovioMapView view;
    public final AtomicInteger pendingCount;
    public final int token;
    public final DispatchTask onComplete;
    public final float dx;
    public final float dy;
    public final float dz;
    public final MapPoint target;
    public final long startTime;

    public PanAnimateTask(
            MelvovioMapView view, AtomicInteger pendingCount, int token, DispatchTask onComplete,
            float dx, float dy, float dz,
            MapPoint target, long startTime) {
        this.view = view;
        this.pendingCount = pendingCount;
        this.token = token;
        this.onComplete = onComplete;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.target = target;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        final MelvovioMapView view = this.view;
        final AtomicInteger pendingCount = this.pendingCount;
        final DispatchTask onComplete = this.onComplete;
        final int token = this.token;
        // keep stepping while steps remain and no newer pan animation has started
        if (pendingCount.decrementAndGet() >= 0 && token == view.panGeneration) {
            if (view.currentSvgPoint == null) {
                // With no current point it returns without clearing `pendingPanTask` or running
                // `onComplete`.
                return;
            }
            // The delta is subtracted. For example, (200, 100) with dx 10 and dy -5 gives (190,
            // 105).
            final MapPoint target = new MapPoint(view.currentSvgPoint.getX() - this.dx, view.currentSvgPoint.getY() - this.dy);
            // The scale is taken from `baseScale`, not the current zoom. For example, 1.5 with dz
            // 0.1 gives 1.4 on every step.
            final float zScale = view.baseScale - this.dz;
            final int relayToken = this.token;
            final MapPoint panEndTarget = this.target;
            final long panEndTime = this.startTime;
            final DispatchTask relayPanComplete = onComplete;

            MapJsBridge jsBridge = view.jsBridge;
            // The listener is set before `panToXJs` so it is already in place when the JavaScript
            // pan reports back. It receives this task along with the token, end target, start time
            // and completion.
            jsBridge.mapPanListener = new PanStep(this, relayToken, panEndTarget, panEndTime, relayPanComplete);

            view.panToXJs(target.getX(), target.getY(), zScale);
            return;
        }
        // The pending task is cleared whether or not this pan is current. A superseded pan ends
        // without calling `onComplete`.
        view.pendingPanTask = null;
        if (token == view.panGeneration) {
            float markerSize = MelvovioMapView.defaultMarkerSize;
            SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "panimate runnable complete");
            onComplete.run();
        }
    }
}
