package app.core;

import app.tooltip.TooltipManager;

import com.melvovio.isubway.app.MapNavigator;

import java.util.ArrayList;

/**
 * Holds the home screen's navigator once HomeActivity has created it. Actions queued in
 * pendingActions before then are run by the activity as soon as the container is set.
 */
public final class AppContainer {
    public static AppContainer instance;
    /**
     * Static, so the queue outlives any container; actions added before the container exists wait
     * here.
     */
    public static final ArrayList<Runnable> pendingActions = new ArrayList<>();
    public final MapNavigator navigator;
    public final MapNavigator navigationController;
    public final MapNavigator mapSearchController;
    public final MapNavigator navigation;
    public final MapNavigator controller;
    public final MapNavigator mainController;
    public final MapNavigator host;
    /** Where the screens report the taps the tips depend on, and the start-up tasks the consent. */
    public final Tracker tracker = new Tracker();
    /** The screens told of the side menu's changes; the side menu adds itself. */
    public final ArrayList<Object> observers = new ArrayList<>();

    /**
     * Every navigator field holds the same object; the names are those the different callers use.
     */
    public AppContainer(MapNavigator navigator) {
        this.navigator = navigator;
        this.navigationController = navigator;
        this.mapSearchController = navigator;
        this.navigation = navigator;
        this.controller = navigator;
        this.mainController = navigator;
        this.host = navigator;
        // The newest container replaces any earlier one in every static set below; all of them
        // stay null until the first container is made.
        instance = this;
        Analytics.AppContainer = this;
        Analytics.appContainer = this;
        Analytics.instance = this;
        z4.BootStrapper.instance = this;
        z4.Analytics.AppContainer = this;
        Analytics.mapNavigator = navigator;
    }
}
