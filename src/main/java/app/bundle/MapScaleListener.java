/*
 * Handles pinch zoom for a MelvovioMapView. Each pinch step is checked against the view's min and
 * max pan-to scales, the centre point's bounds and panInProgress, and only an accepted step is
 * stored in the view's shared zoomFactor field. Outside pan-to mode every step is rejected, and
 * onScaleEnd always resets zoomFactor to 1.
 */
package app.bundle;

import android.view.ScaleGestureDetector;

import com.melvovio.svg.library.MapPoint;
import com.melvovio.svg.library.MelvovioMapView;

public final class MapScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String LOG_TAG = "com.melvovio.svg.library.MelvovioMapView";

    public final MelvovioMapView mapView;

    public MapScaleListener(MelvovioMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float zoomFactor = detector.getScaleFactor();
        SvgLog.d(LOG_TAG, "onScale [" + detector.getScaleFactor() + "]");
        // currentScale is only logged. newScale is computed from this event's factor alone and not
        // from the stored zoomFactor; for example baseScale 2 and factor 1.1 give 2.2.
        float currentScale = mapView.baseScale * mapView.zoomFactor;
        float newScale = mapView.baseScale * zoomFactor;

        // pan to JS flow
        if (mapView.commonJsPanTo && mapView.currentSvgPoint != null) {
            if (newScale < mapView.panToMinScale) {
                SvgLog.d(LOG_TAG, "onScale Pinch rejected, too small current[" + currentScale + "] newScale[" + newScale + "] limit[" + mapView.panToMinScale + "]");
                // On a rejected step zoomFactor is pinned to the limit as a ratio of baseScale;
                // for example max 8 and baseScale 2 give 4. Returning false makes
                // ScaleGestureDetector keep adding the movement to the next factor.
                mapView.zoomFactor = mapView.panToMinScale / mapView.baseScale;
                return false;
            }
            if (newScale > mapView.panToMaxScale) {
                SvgLog.d(LOG_TAG, "onScale Pinch rejected, too big current[" + currentScale + "] newScale[" + newScale + "] limit[" + mapView.panToMaxScale + "]");
                mapView.zoomFactor = mapView.panToMaxScale / mapView.baseScale;
                return false;
            }
            if (!mapView.isPointInBounds(mapView.currentSvgPoint)) {
                SvgLog.d(LOG_TAG, "onScale Pinch rejected, out of bounds");
                return false;
            }
        } else {
            // Outside pan-to mode, or with no centre point, pinches are never applied.
            return false;
        }
        if (mapView.panInProgress) {
            SvgLog.d(LOG_TAG, "onScale Pinch rejected, currently panning or zooming");
            return false;
        }
        SvgLog.d(LOG_TAG, "onScale Pinch allowed current[" + currentScale + "] new value [" + newScale + "]");
        // Only a step that passed every check reaches here and stores the raw detector factor.
        mapView.zoomFactor = zoomFactor;
        return true;

    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        SvgLog.d(LOG_TAG, "onScaleEnd [" + detector.getScaleFactor() + "]");
        mapView.zoomFactor = 1.0f; // reset to the default (no) zoom
    }
}
