package app.consent2;

import app.directions.ClusterPair;
import app.directions.RouteOption;
import app.action.Leg;

import java.util.Objects;

/**
 * The journey state of the map: the selected item and the from and to endpoints, each a cluster
 * with an optional poi or place, plus the leg and route picked from a journey result.
 */
public final class ClusterState {
    public ClusterPair selected;
    public ClusterPair from;
    public ClusterPair to;
    public Leg leg;
    public RouteOption route;

    /** The selected station, under the names the station card uses. */
    public final ClusterPair getCluster() {
        return selected;
    }

    public final ClusterPair getClusterPair() {
        return selected;
    }

    public final void setClusterPair(ClusterPair pair) {
        selected = pair;
    }

    // The selection under the name the place card uses.
    public final ClusterPair getPair() {
        return selected;
    }

    public final void setPair(ClusterPair pair) {
        selected = pair;
    }

    // The selection and the destination under the names the search screen uses.
    public final ClusterPair getStart() {
        return selected;
    }

    public final ClusterPair getEnd() {
        return to;
    }

    // The route's ends and its option under the names the route and deep-link code use.
    public final ClusterPair getOrigin() {
        return from;
    }

    public final void setOrigin(ClusterPair pair) {
        from = pair;
    }

    public final ClusterPair getDestination() {
        return to;
    }

    public final void setDestination(ClusterPair pair) {
        to = pair;
    }

    public final ClusterPair getFromStation() {
        return from;
    }

    public final void setFromStation(ClusterPair pair) {
        from = pair;
    }

    public final ClusterPair getToStation() {
        return to;
    }

    public final void setToStation(ClusterPair pair) {
        to = pair;
    }

    public final RouteOption getRouteOptions() {
        return route;
    }

    public final void setRouteOptions(RouteOption option) {
        route = option;
    }

    /**
     * 3 once both endpoints are set, 2 while only an item is selected, 0 otherwise.
     */
    public final int getType() {
        if (from != null && to != null) {
            return 3;
        }
        return selected != null ? 2 : 0;
    }

    public final String selectedId() {
        return selected == null ? null : selected.getId();
    }

    public final String fromId() {
        return from == null ? null : from.getId();
    }

    public final String toId() {
        return to == null ? null : to.getId();
    }

    /**
     * 3 when both ends of a route are set, 2 when only something is selected, 1 otherwise.
     */
    public final int getStateType() {
        if (from != null && to != null) {
            return 3;
        }
        if (selected != null) {
            return 2;
        }
        return 1;
    }

    public final String getFromCode() {
        return fromId();
    }

    public final String getToCode() {
        return toId();
    }

    public final String getSelectedCode() {
        return selectedId();
    }

    public final String getSelectedId() {
        return selectedId();
    }

    public final String getFromId() {
        return fromId();
    }

    public final String getToId() {
        return toId();
    }

    public final String selectedName() {
        return getSelectedName();
    }

    public final String fromName() {
        return getFromName();
    }

    public final String toName() {
        return getToName();
    }

    public final String getSelectedName() {
        return nameOf(selected);
    }

    public final String getFromName() {
        return nameOf(from);
    }

    public final String getToName() {
        return nameOf(to);
    }

    /**
     * True when both states hold the same selected item and endpoints. A null state counts as an
     * empty one, so an empty state is the same as null.
     */
    public final boolean isSameState(ClusterState other) {
        ClusterPair otherSelected = other == null ? null : other.selected;
        ClusterPair otherFrom = other == null ? null : other.from;
        ClusterPair otherTo = other == null ? null : other.to;
        return Objects.equals(selected, otherSelected) && Objects.equals(from, otherFrom) && Objects.equals(to, otherTo);
    }

    /**
     * An end is named by its cluster id, also when it holds a poi or place (the map and the route
     * sheet look the cluster up by it); no pair has no name.
     */
    private static String nameOf(ClusterPair pair) {
        return pair == null ? null : pair.getId();
    }
}
