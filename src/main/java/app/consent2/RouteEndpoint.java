package app.consent2;

/**
 * Which part of the journey state a search result fills: the start, the plain selection or the
 * destination.
 */
public enum RouteEndpoint {
    /**
     * FROM, SELECTED and TO fill ClusterState's from, selected and to.
     */
    FROM,
    SELECTED,
    TO
}
