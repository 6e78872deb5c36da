package com.melvovio.svg.library;

/**
 * A box in the map's SVG coordinates: its top left corner and its size.
 */
public class MapViewBox {
    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public MapViewBox(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getCenterX() {
        // Left edge plus half the width, e.g. x 10 and width 200 give 110.
        return x + width / 2f;
    }

    public float getCenterY() {
        // Top edge plus half the height; a negative height puts the centre above y.
        return y + height / 2f;
    }

    @Override
    public String toString() {
        return "MapViewBox(x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ")";
    }
}
