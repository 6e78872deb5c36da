package app.map;

/**
 * What the map currently shows: nothing picked, a selected item, or a route.
 */
public enum MapState {
    /**
     * The starting state: nothing is picked and no route is shown.
     */
    BLANK,
    SELECTED,
    ROUTE
}
