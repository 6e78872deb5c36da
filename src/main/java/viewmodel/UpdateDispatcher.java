package viewmodel;

import app.consent2.AppComponents;

/**
 * The callback that reports the outcome of an update started from the home screen, registered
 * when the home screen sets up billing; the subscription screens find it as
 * AppComponents.ConsentHolder.homeCallback.
 */
public final class UpdateDispatcher {
    /**
     * Not set by the constructor; it is assigned separately.
     */
    public static UpdateDispatcher instance;
    public final Object callback;
    public final int kind;

    public UpdateDispatcher(Object callback, int kind) {
        this.callback = callback;
        this.kind = kind;
        // Each new dispatcher replaces the shared home callback, whether or not it becomes the
        // instance.
        AppComponents.ConsentHolder.homeCallback = callback;
    }
}
