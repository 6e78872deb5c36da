// Stand-in for the Google Maps SDK (not served here): draws nothing, keeps what the code adds to read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextId;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private boolean indoorEnabled = true;
    private float minZoomPreference = 2f;
    private float maxZoomPreference = 21f;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextId++, options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** The markers on the map now, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The polylines on the map now, oldest first. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Clamps zoom but never calls the camera listeners; the SDK fires move-started, move and idle.
     */
    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : Math.max(minZoomPreference, Math.min(maxZoomPreference, update.zoom));
        cameraPosition = new CameraPosition(target, zoom);
    }

    /** Nothing is drawn, so an animation ends where it starts: the camera jumps there. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Always true here; the SDK returns false when the style fails to parse.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * No permission check here; the SDK throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setMinZoomPreference(float zoom) {
        minZoomPreference = zoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoomPreference = zoom;
    }

    /**
     * Padding is ignored here; the SDK shifts the camera and controls by it.
     */
    public void setPadding(int left, int top, int right, int bottom) {}

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public OnCameraMoveStartedListener getOnCameraMoveStartedListener() {
        return onCameraMoveStartedListener;
    }

    public OnCameraMoveListener getOnCameraMoveListener() {
        return onCameraMoveListener;
    }

    public OnCameraIdleListener getOnCameraIdleListener() {
        return onCameraIdleListener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
