package app.directions;

import clusters.ClusterGroup;

/**
 * A station's line group (clusters.ClusterGroup) under the name the map data and the departures
 * list use.
 */
public final class ModeChips extends ClusterGroup {
}
