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

    public final String selectedId() {
        return selected == null ? null : selected.getId();
    }

    public final String fromId() {
        return from == null ? null : from.getId();
    }

    public final String toId() {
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
        ClusterPair otherSelected = other == null ? null : other.selected;
        ClusterPair otherFrom = other == null ? null : other.from;
        ClusterPair otherTo = other == null ? null : other.to;
        return Objects.equals(selected, otherSelected) && Objects.equals(from, otherFrom) && Objects.equals(to, otherTo);
    }

    /**
     * A poi is named by its name, a place by its label and a bare cluster by its id; no pair has
     * no name.
     */
    private static String nameOf(ClusterPair pair) {
        if (pair == null) {
            return null;
        }
        if (pair.getPoi() != null) {
            return pair.getPoi().getName();
        }
        if (pair.getPlace() != null) {
            return pair.getPlace().getLabel();
        }
        return pair.getId();
    }
}
