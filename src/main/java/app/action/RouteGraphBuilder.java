package app.action;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the graph the offline route search walks backwards: for every cluster a journey may
 * pass, the links that arrive at it.
 */
public final class RouteGraphBuilder
{
    public final TransitNetwork network;

    public RouteGraphBuilder(TransitNetwork network) {
        this.network = network;
    }

    /**
     * Inactive clusters are left out, so no journey runs through them, unless one is an end of
     * the journey being planned.
     */
    public final HashMap<StopCluster, ArrayList<Link>> build(String fromId, String toId) {
        // Every kept cluster gets a list, even an empty one, so a missing key means the cluster
        // was left out, not that nothing arrives there.
        HashMap<StopCluster, ArrayList<Link>> graph = new HashMap<StopCluster, ArrayList<Link>>();
        for (StopCluster cluster : network.clusters) {
            if (cluster == null) {
                continue;
            }
            // A null fromId or toId matches no cluster.
            if (cluster.inactive && !cluster.id.equals(fromId) && !cluster.id.equals(toId)) {
                continue;
            }
            graph.put(cluster, new ArrayList<Link>());
        }
        for (Link link : network.links) {
            // Links that failed to parse leave empty slots at the end of the array.
            if (link == null) {
                continue;
            }
            // Only the arriving end is checked: a link arriving at a left-out or null cluster
            // finds no list and is dropped, while a link leaving one is kept.
            ArrayList<Link> arriving = graph.get(network.clusters[link.toIndex]);
            if (arriving != null) {
                arriving.add(link);
            }
        }
        return graph;
    }
}
