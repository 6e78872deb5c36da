package app.shortcuts;

/**
 * What a saved map item points at: a station cluster, a point of interest or a searched place.
 */
public enum RouteFailureHandler {
    /**
     * ClusterShortcut always reports CLUSTER.
     */
    CLUSTER,
    POI,
    PLACE
}
