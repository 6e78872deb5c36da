package r2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import app.map.MapFragment;

import org.json.JSONObject;

/**
 * Follows the geographic map's zoom (kind 2). The zoom picks the line style: 1 when zoomed far
 * out, 4 when zoomed in and 3 between. When the style changes, the markers and lines already on
 * the map are shown as the style says: station names only in style 4 (or when selected), other
 * markers hidden in style 1, and wider lines in style 4.
 */
public final class CameraMoveListener implements GoogleMap.OnCameraMoveListener {
    public final int kind;
    public final MapFragment fragment;
    public final GoogleMap map;

    public CameraMoveListener(int kind, MapFragment fragment, GoogleMap map) {
        this.kind = kind;
        this.fragment = fragment;
        this.map = map;
    }

    @Override
    public void onCameraMove() {
        float zoom = map.getCameraPosition().zoom;
        // Zoom below 11 is style 1, 14 and above style 4; zoom 12.5 gives 3.
        int style = zoom < 11.0f ? 1 : (zoom >= 14.0f ? 4 : 3);
        // Camera moves fire often; nothing is redrawn unless the style changes.
        if (style == fragment.lineStyle) {
            return;
        }
        fragment.lineStyle = style;
        for (Marker marker : fragment.markers) {
            JSONObject tag = MapFragment.markerTagJson(marker);
            if ("TITLE".equals(tag.optString("type"))) {
                // A selectedstate of 1 keeps a name at any zoom; a missing value reads as 2.
                marker.setVisible(style == 4 || tag.optInt("selectedstate", 2) == 1);
            } else {
                marker.setVisible(style != 1);
            }
        }
        for (Polyline polyline : fragment.polylines) {
            // Route lines stay wider than network lines in every style: 26 against 20, or 20
            // against 12.
            boolean route = MapFragment.polylineTagJson(polyline).optBoolean("route", false);
            if (route) {
                polyline.setWidth(style == 4 ? 26.0f : 20.0f);
            } else {
                polyline.setWidth(style == 4 ? 20.0f : 12.0f);
            }
        }
    }
}
