package app.widget;

/**
 * The busy state of a button (app.overlay.LoadingOverlay) under the name these callers use.
 */
public abstract class LoadingOverlay extends app.overlay.LoadingOverlay {
}
