package app.core;

import com.melvovio.isubway.app.MapNavigator;

import java.util.ArrayList;

/**
 * Holds the home screen's navigator once HomeActivity has created it. Actions queued in
 * pendingActions before then are run by the activity as soon as the container is set.
 */
public final class AppContainer {
    public static AppContainer instance;
    public static final ArrayList<Runnable> pendingActions = new ArrayList<>();
    public final MapNavigator navigator;

    public AppContainer(MapNavigator navigator) {
        this.navigator = navigator;
    }
}
