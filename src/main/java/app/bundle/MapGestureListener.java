/*
 * Turns taps, double taps, drags and flings on a MelvovioMapView into map movement. Every handler
 * reads and writes the view's shared fields: commonJsPanTo picks the mode, currentSvgPoint is the
 * map point at the screen centre, baseScale converts screen distance to map units, and
 * panInProgress, flingActive and pendingCallbacks track running motion. In pan-to mode the
 * handlers move currentSvgPoint or call the view's pan and lookup methods. Otherwise a double tap
 * animates the view's own scroll and scale, and a single tap is sent back to the view as an
 * ACTION_UP. Taps within a second of lastStationTap, which PointTapRunnable sets, are ignored.
 */
package app.bundle;

import android.animation.ObjectAnimator;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.map.MapFragment2;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.svg.library.MapPoint;
import com.melvovio.svg.library.MelvovioMapView;

public final class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final String LOG_TAG = "com.melvovio.svg.library.MelvovioMapView";

    public final MelvovioMapView mapView;

    public MapGestureListener(MelvovioMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        SvgLog.d(LOG_TAG, "Double tap detected");
        if (com.bumptech.glide.c.a != null) {
            AnalyticsManager.getInstance().logEvent("MapView_Double_Tap");
        }

        if (mapView.commonJsPanTo) {
            SvgLog.d(LOG_TAG, "commonJS performDoubleTapZoomEvent start");
            // Pan-to mode zooms around the current centre point, not the tapped point, to twice
            // the base scale in display pixels; for example baseScale 1.5 and density 2 give 6.
            // The pan runs over 1000 ms with an empty completion callback.
            float zoomedScale = mapView.baseScale * 2f * mapView.getResources().getDisplayMetrics().density; // double zoom
            mapView.panToJs(mapView.currentSvgPoint, zoomedScale, true, 1000L, () -> {
            });
        } else {
            float x = e.getX();
            float y = e.getY();
            SvgLog.d(LOG_TAG, "perform double tap view x[" + x + "] y[" + y + "]");
            float scale = mapView.getScale();
            // Each double tap zooms by 1.4x, then the result is held between 1 and 10 times the
            // density; for example density 2 and scale 15 give 21, which is over 20 and so becomes
            // 20.
            float newScale = 1.4f * scale;
            SvgLog.d(LOG_TAG, "perform double tap scale[" + scale + "] new[" + newScale + "]");
            SvgLog.d(LOG_TAG, "perform double tap w[" + mapView.getWidth() + "] h[" + mapView.getHeight() + "]");
            float scrollX = mapView.getScrollX();
            float scrollY = mapView.getScrollY();
            SvgLog.d(LOG_TAG, "view position is x[" + scrollX + "] y[" + scrollY + "]");
            // keep the new scale between 1x and 10x of the display density
            if (newScale / mapView.getResources().getDisplayMetrics().density < 1.0f) {
                newScale = mapView.getResources().getDisplayMetrics().density * 1.0f;
            }
            if (newScale / mapView.getResources().getDisplayMetrics().density > 10.0f) {
                newScale = mapView.getResources().getDisplayMetrics().density * 10.0f;
            }
            int[] xTranslateValues = new int[2];
            // (x + scrollX) / scale is the tapped content point at scale 1. Multiplying it by
            // newScale and taking off half the view size puts that point at the centre. For
            // example x 100, scrollX 300, scale 2, newScale 2.8 and width 1000 give 400 / 2 * 2.8
            // - 500 = 60. The half width is an int division.
            float xToScroll = x / scale * newScale + scrollX / scale * newScale - mapView.getWidth() / 2;
            float yToScroll = y / scale * newScale + scrollY / scale * newScale - mapView.getHeight() / 2;
            SvgLog.d(LOG_TAG, "new scale[" + newScale + "] xToScroll[" + xToScroll + "] yToScroll[" + yToScroll + "]");
            SvgLog.d(LOG_TAG, "current X[" + mapView.getScrollX() + "] Y[" + mapView.getScrollY() + "]");
            xTranslateValues[0] = mapView.getScrollX();
            xTranslateValues[1] = (int) xToScroll;
            ObjectAnimator xTranslate = ObjectAnimator.ofInt(mapView, "scrollX", xTranslateValues);
            ObjectAnimator yTranslate = ObjectAnimator.ofInt(mapView, "scrollY", new int[]{mapView.getScrollY(), (int) yToScroll});
            // ObjectAnimator finds setScaleOfView, setScrollX and setScrollY on the view by
            // reflection. All three animators share the platform's medium animation time and are
            // started together, so the zoom and the scroll stay in step.
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(mapView, "scaleOfView", new float[]{mapView.getScale(), newScale});
            xTranslate.setDuration(mapView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            yTranslate.setDuration(mapView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            scaleAnimator.setDuration(mapView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            scaleAnimator.start();
            xTranslate.start();
            yTranslate.start();
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Consuming every event inside the double tap keeps its down, move and up events from
        // being handled as other gestures.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent,
                           float velocityX, float velocityY) {
        // Outside pan-to mode a fling does nothing, but it is still reported as handled.
        if (mapView.commonJsPanTo) {
            if (mapView.currentSvgPoint == null) {
                SvgLog.d(LOG_TAG, "handleFlingGesture: currentSvgPoint or currentSvgRect or currentViewBox is null");
            } else {
                if (mapView.flingActive) {
                    // Steps from an earlier fling that are still pending are cleared, so that two
                    // flings do not add their motion together.
                    mapView.clearPendingCallbacks();
                }
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityY);
                // A fling is ignored only when both axes are under 300 pixels per second; one fast
                // axis is enough to start it.
                if (absVelocityX < 300.0f && absVelocityY < 300.0f) {
                    SvgLog.d(LOG_TAG, "handleFlingGesture reject below threshold");
                } else {
                    mapView.flingActive = true;
                    float baseScale = mapView.baseScale;
                    // Velocity in pixels per second becomes the shift for one 33 ms step, divided
                    // by 3 and negated so the map follows the finger; for example velocityX 3000
                    // gives -33.
                    float initialX = -velocityX / 1000.0f * 33.0f / 3.0f;
                    float initialY = -velocityY / 1000.0f * 33.0f / 3.0f;
                    SvgLog.d(LOG_TAG, "Fling velocityX: " + velocityX + " velocityY: " + velocityY);
                    SvgLog.d(LOG_TAG, "Fling initialX: " + initialX + " initialY: " + initialY);
                    // 24 decelerating pan steps, one every 33 ms
                    for (int i = 0; i < 24; i++) {
                        float progress = i / 23.0f;
                        // This equals (1 - progress)^2, so the steps shrink from full size at step
                        // 0 to zero at step 23; step 11 gets about 0.27. Dividing by baseScale
                        // turns pixels into map units.
                        float decay = 1.0f - (2.0f - progress) * progress;
                        FlingStepTask step = new FlingStepTask(mapView, initialX * decay / baseScale, decay * initialY / baseScale, i);
                        // Steps are kept in pendingCallbacks so that clearPendingCallbacks can find
                        // and stop them.
                        mapView.pendingCallbacks.add(step);
                        // Step i runs i * 33 ms after the fling, so the last of the 24 steps runs
                        // at 759 ms.
                        mapView.postDelayed(step, i * 33);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        SvgLog.d(LOG_TAG, "onDown");
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Notify that map is being scrolled
        try {
            // Any exception here, a failed cast to MapFragment2 included, is swallowed, so the
            // scroll is still handled.
            if (mapView.interactionListener != null)
                ((MapFragment2) mapView.interactionListener).onScroll();
        } catch (Exception ignore) {
        }

        if (mapView.commonJsPanTo) {
            // Drags are dropped while an animated pan or zoom runs, so they cannot fight over
            // currentSvgPoint.
            if (mapView.panInProgress) {
                SvgLog.d(LOG_TAG, "onScroll pan rejected, currently panning or zooming");
                return false;
            }
            int pointerId = e2.getPointerId(e2.getActionIndex());

            if (mapView.currentSvgPoint != null) {
                // check that it is a one-finger drag
                if (pointerId == 0 || e2.getPointerCount() == 1) {
                    // distanceX and distanceY are the previous minus the current finger position,
                    // so adding them moves the centre against the drag. For example 20 px at
                    // density 2 and baseScale 2.5 moves the centre 4 map units.
                    float shiftX = distanceX / mapView.getResources().getDisplayMetrics().density;
                    float shiftY = distanceY / mapView.getResources().getDisplayMetrics().density;
                    float currentX = mapView.currentSvgPoint.getX() + shiftX / mapView.baseScale;
                    float currentY = mapView.currentSvgPoint.getY() + shiftY / mapView.baseScale;
                    MapPoint newPoint = new MapPoint(currentX, currentY);

                    // A point outside the map is replaced by the view's clamped version, not
                    // dropped, so a drag past the edge stops at the edge.
                    if (mapView.isPointInBounds(newPoint)) {
                        mapView.currentSvgPoint = newPoint;
                    } else {
                        mapView.currentSvgPoint = mapView.clampPoint(newPoint);
                    }
                }
            }
            // In pan-to mode the drag is always consumed, even when no point was moved because
            // currentSvgPoint was null or it was a multi-finger move.
            return true;
        }
        // Otherwise use default scroll behavior
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        SvgLog.d(LOG_TAG, "onSingleTapConfirmed single tap confirmed");
        // ignore map taps that come right after a station tap
        long now = System.currentTimeMillis();
        // PointTapRunnable records lastStationTap when a station is tapped; a map tap within 1000
        // ms of it is taken to belong to that station tap and is swallowed.
        if (now - mapView.lastStationTap < 1000) {
            SvgLog.d(LOG_TAG, "onSingleTapConfirmed single tap confirmed but rejected");
            return true;
        }
        float x = e.getX();
        float y = e.getY();
        SvgLog.d(LOG_TAG, "onSingleTapConfirmed single tap [" + x + "] [" + y + "]");
        // These times are used only for the synthetic ACTION_UP below, whose event time is 100 ms
        // after its down time.
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;
        float scaledX = x + mapView.getScrollX();
        float scaledY = y + mapView.getScrollY();
        SvgLog.d(LOG_TAG, "onSingleTapConfirmed single tap scroll [" + mapView.getScrollX() + "] [" + mapView.getScrollY() + "]");
        SvgLog.d(LOG_TAG, "onSingleTapConfirmed single tap scaled [" + scaledX + "] [" + scaledY + "]");

        SvgLog.d(LOG_TAG, "onSingleTapConfirmed tap on map");
        // calculate the map position of the tapped point
        if (mapView.commonJsPanTo && mapView.currentSvgPoint != null) {
            float screenCenterX = mapView.getWidth() / 2.0f;
            float screenCenterY = mapView.getHeight() / 2.0f;
            // The tap's offset from the screen centre is converted from pixels to map units. For
            // example width 1080, x 740, density 3 and baseScale 2 give (740 - 540) / 3 / 2 ≈
            // 33.3.
            float x_shift = (x - screenCenterX) / mapView.getResources().getDisplayMetrics().density / mapView.baseScale;
            float y_shift = (y - screenCenterY) / mapView.getResources().getDisplayMetrics().density / mapView.baseScale;

            float scaledTapCurrentX = mapView.currentSvgPoint.getX() + x_shift;
            float scaledTapCurrentY = mapView.currentSvgPoint.getY() + y_shift;
            // loadedFromFile decides between the view's nearest-place lookup and its
            // nearest-station lookup for the tapped map point.
            if (mapView.loadedFromFile) {
                SvgLog.d(LOG_TAG, "onSingleTapConfirmed getNearestPlace");
                mapView.getNearestPlace(scaledTapCurrentX, scaledTapCurrentY);
            } else {
                SvgLog.d(LOG_TAG, "onSingleTapConfirmed getNearestStation");
                mapView.getNearestStationForTap(scaledTapCurrentX, scaledTapCurrentY);
            }
        } else if (!mapView.commonJsPanTo) {
            // old usage: forward the tap to the view as an ACTION_UP event
            mapView.suppressGestures = true;
            SvgLog.d(LOG_TAG, "onSingleTapConfirmed commonJsPanTo false, old usage");
            // The synthetic ACTION_UP uses the same view coordinates and no meta state.
            MotionEvent eventUp = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, 0);
            mapView.dispatchTouchEvent(eventUp);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        SvgLog.d(LOG_TAG, "single tap up");
        return true;
    }
}
