package app.consent2;

/**
 * Carries what a background step needs; kind says which step. Kind 0 is the map network load: the
 * route view model to fill, the context the network file is read with and the runnable to run
 * once the network is loaded.
 */
public final class EventDispatchTask {
    public final int kind;
    public final Object viewModel;
    public final Object context;
    public final Object onLoaded;

    public EventDispatchTask(Object viewModel, Object context, Object onLoaded, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.context = context;
        this.onLoaded = onLoaded;
    }
}
