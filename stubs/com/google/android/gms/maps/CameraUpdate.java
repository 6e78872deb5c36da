// Stand-in for the Google Maps SDK (not served here): a camera move, applied by the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    /** Where the camera goes; null keeps the current target. */
    final LatLng target;
    /** The new zoom; NaN keeps the current zoom. */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
