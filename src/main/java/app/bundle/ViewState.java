package app.bundle;

/**
 * Plain mutable holder; every field starts at zero.
 */
public final class ViewState {
    public int x = 0, y = 0;
    public double zoom = 0;
    public int mode = 0;
    /**
     * As one point of a pan along a path: its distance from the point before and the time the
     * pan to it takes.
     */
    public int distance = 0;
    public int duration = 0;
}
