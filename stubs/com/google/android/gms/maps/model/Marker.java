// Stand-in for the Google Maps SDK (not served here): a marker the map keeps until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String id;
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private float zIndex;
    private float alpha;
    private String title;
    private String snippet;
    private boolean visible;
    private Object tag;

    /** Made by the map from the options; owner is the map's list this marker sits in. */
    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        // Anchor, draggable and flat are dropped here, though the SDK marker keeps them.
        this.id = id;
        this.owner = owner;
        position = options.position;
        icon = options.icon;
        zIndex = options.zIndex;
        alpha = options.alpha;
        title = options.title;
        snippet = options.snippet;
        visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
