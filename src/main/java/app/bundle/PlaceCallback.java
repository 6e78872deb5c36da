package app.bundle;

import com.melvovio.svg.library.MapPoint;

/**
 * Receives the map position found for a place.
 */
public interface PlaceCallback {

    /**
     * placeId is the id the lookup was made for; point is where it lies on the map.
     */
    void onPlaceLocated(String placeId, MapPoint point);

}
