package app.bundle;

/**
 * Plain mutable holder; every field starts at zero.
 */
public final class ViewState {
    public int x = 0, y = 0;
    public double zoom = 0;
    public int mode = 0;
}
