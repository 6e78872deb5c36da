package app.core;

/**
 * Where the journey result and shortcut screens reach the home screen's container; set when the
 * home screen makes it, null before.
 */
public class Analytics {
    /**
     * These two fields differ only in case. The AppContainer constructor sets both, together with
     * instance.
     */
    public static AppContainer AppContainer;
    public static AppContainer appContainer;

    /** The same container, under the name the side menu's screens use. */
    public static AppContainer instance;

    /** The container's navigator, under the name the station card's listeners use. */
    public static com.melvovio.isubway.app.MapNavigator mapNavigator;

    /** Work waiting for the container (AppContainer.pendingActions), as the shortcuts drawer queues it. */
    public static final java.util.ArrayList<Runnable> pendingTasks = app.core.AppContainer.pendingActions;

    /**
     * Protected: the class is used for its static fields and is never instantiated here.
     */
    protected Analytics() {
    }
}
