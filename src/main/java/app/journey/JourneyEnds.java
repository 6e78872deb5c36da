package app.journey;

import app.consent2.ClusterState;
import app.directions.ClusterPair;

/**
 * The two ends of a planned journey taken from the map's state, under the names the step pages
 * (origin, destination) and the leg list (start, end) read them by.
 */
public final class JourneyEnds {
    public final ClusterPair origin;
    public final ClusterPair destination;
    public final ClusterPair start;
    public final ClusterPair end;

    /**
     * state must not be null. Both pairs of names refer to the same two objects, and a null end
     * stays null.
     */
    public JourneyEnds(ClusterState state) {
        this.origin = state.from;
        this.destination = state.to;
        this.start = state.from;
        this.end = state.to;
    }
}
