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

    /**
     * 3 once both endpoints are set, 2 while only an item is selected, 0 otherwise.
     */
    public final int getType() {
        // Both endpoints outrank a selection: with from, to and selected all set, the type is 3.
        if (from != null && to != null) {
            return 3;
        }
        // The empty state is 0 here but 1 in getStateType, so the two methods are not
        // interchangeable.
        return selected != null ? 2 : 0;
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
        // The only difference from getType: the empty state is 1, not 0.
        return 1;
    }

    public final String getSelectedId() {
        return selected == null ? null : selected.getId();
    }

    public final String getFromId() {
        return from == null ? null : from.getId();
    }

    public final String getToId() {
        return to == null ? null : to.getId();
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
        // A null other reads as all-null fields, so an empty state equals null.
        ClusterPair otherSelected = other == null ? null : other.selected;
        ClusterPair otherFrom = other == null ? null : other.from;
        ClusterPair otherTo = other == null ? null : other.to;
        // The comparison uses ClusterPair's equals. Leg and route are not compared, so states that
        // differ only in them count as the same.
        return Objects.equals(selected, otherSelected) && Objects.equals(from, otherFrom) && Objects.equals(to, otherTo);
    }

    /**
     * An end is named by its cluster id, also when it holds a poi or place (the map and the route
     * sheet look the cluster up by it); no pair has no name.
     */
    private static String nameOf(ClusterPair pair) {
        // The name is the cluster id itself, so two ends in one cluster share a name.
        return pair == null ? null : pair.getId();
    }
}
