package com.melvovio.svg.library;

/**
 * A point in the map's SVG coordinates.
 */
public class MapPoint {
    /**
     * x is fixed after construction; only y can be moved, through setY.
     */
    private final float x;
    private float y;

    public MapPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "MapPoint(x=" + x + ", y=" + y + ")";
    }
}
