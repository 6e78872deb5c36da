package app.callback;

/**
 * Marks the object that owns the home screen's drawers.
 */
public interface DrawerCallback {
}
