/*
 * Callback that receives the map point found for a station within a bundle.
 */
package app.bundle;

import com.melvovio.svg.library.MapPoint;

public interface PointSelectListener {

    void onStationLocated(String bundleId, MapPoint point);

}
