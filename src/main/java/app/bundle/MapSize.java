/*
 * Immutable width and height pair with value equality.
 */
package app.bundle;

public final class MapSize {
    public final float width;
    public final float height;

    public MapSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapSize)) {
            return false;
        }
        MapSize other = (MapSize) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as not equal to -0.0f, which matches
        // Float.hashCode, so equal sizes always hash alike.
        return Float.compare(width, other.width) == 0 && Float.compare(height, other.height) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(width) * 31 + Float.hashCode(height);
    }

    @Override
    public String toString() {
        return "MapSize(width=" + width + ", height=" + height + ")";
    }
}
