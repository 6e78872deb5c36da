package app.groups;

import app.directions.Departure;
import app.directions.RouteOption;

import java.util.ArrayList;

/**
 * One row of the departures list: a route option with its departures, folded or unfolded.
 */
public final class ExpandableGroup {
    public final RouteOption routeOption;
    public ArrayList<Departure> items;
    /**
     * Starts false, so a new row is shown folded.
     */
    public boolean expanded;

    /**
     * The route option and its departures, as the departures list names them.
     */
    public final RouteOption route;
    public final ArrayList departures;

    /**
     * Both pairs of names start on the same objects. Only items can be reassigned, and doing so
     * leaves departures on the old list.
     */
    public ExpandableGroup(RouteOption routeOption, ArrayList items) {
        this.routeOption = routeOption;
        this.items = items;
        this.route = routeOption;
        this.departures = items;
    }
}
