package app.routing;

import app.action.Link;
import app.action.PathNode;
import app.action.QueueEntry;
import app.action.Service;
import app.action.Station;
import app.action.StopCluster;
import app.action.TransitNetwork;
import app.directions.ClusterPair;
import app.directions.Journey;
import app.journey2.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.PriorityQueue;

/**
 * The offline route finder: a cheapest-path search over the graph from RouteGraphBuilder. A link
 * costs its minutes, and boarding another service where a journey changes costs CHANGE_MINS
 * more; walking on from a station needs no change. The search runs from the destination, so the
 * node found at the origin leads, through previous, along the journey to the destination.
 */
public final class RouteCalculator
{
    /**
     * Minutes added for each change onto another service.
     */
    public static final int CHANGE_MINS = 5;

    /**
     * The cheapest journey between the two clusters, or a failed journey when there is none.
     */
    public static Journey calculate(ClusterPair start, ClusterPair end, HashMap<StopCluster, ArrayList<Link>> graph) {
        // A null from findPath becomes the failed journey in buildOfflineResult.
        return AppLogger.buildOfflineResult(start, end, findPath(start.getId(), end.getId(), graph));
    }

    /**
     * Returns the origin's node of the cheapest path, or null when the destination can't be
     * reached from the origin (or both are the same cluster).
     */
    public static PathNode findPath(String fromId, String toId, HashMap<StopCluster, ArrayList<Link>> graph) {
        StopCluster origin = null;
        StopCluster destination = null;
        // Clusters are matched by id among the graph's keys only, so a cluster that isn't a key is
        // never found.
        for (StopCluster cluster : graph.keySet()) {
            if (cluster.id.equals(fromId)) {
                origin = cluster;
            }
            if (cluster.id.equals(toId)) {
                destination = cluster;
            }
        }
        // When both ends are the same cluster, the result is null rather than an empty journey.
        if (origin == null || destination == null || origin == destination) {
            return null;
        }
        // Link indices are read in the destination's network, so every link must index into that
        // network.
        TransitNetwork network = destination.network;

        PriorityQueue<QueueEntry> queue = new PriorityQueue<QueueEntry>();
        HashMap<Station, Integer> costs = new HashMap<Station, Integer>();
        HashSet<Station> settled = new HashSet<Station>();
        // The destination is reached with no service, so the last leg pays no change cost.
        PathNode arrival = new PathNode(new Station(destination, null), 0, null, null, new ArrayList());
        costs.put(arrival.station, 0);
        queue.add(arrival.key);

        while (!queue.isEmpty()) {
            PathNode node = queue.poll().node;
            // A station can be queued again at a lower cost; its older entries are skipped.
            if (!settled.add(node.station)) {
                continue;
            }
            // This is the cheapest path only while link minutes are never negative; then the first
            // origin node settled is the cheapest.
            if (node.station.cluster == origin) {
                return node;
            }
            // The graph maps a cluster to the links arriving at it, because the search walks
            // backwards.
            ArrayList<Link> arriving = graph.get(node.station.cluster);
            if (arriving == null) {
                continue;
            }
            for (Link link : arriving) {
                StopCluster from = network.clusters[link.fromIndex];
                // Links that start from a cluster outside the graph are never followed.
                if (!graph.containsKey(from)) {
                    continue;
                }
                Service service = network.services[link.serviceIndex];
                // For example, a node at cost 12 riding service A, with a 4-minute link on B: 12 +
                // 4 + 5 = 21. On A the same link costs 16.
                int cost = node.cost + link.mins + changeCost(service, node.station.service);
                Station station = new Station(from, service);
                Integer known = costs.get(station);
                // On a tie, the entry found first is kept.
                if (known != null && known <= cost) {
                    continue;
                }
                costs.put(station, cost);
                queue.add(new PathNode(station, cost, link, node, passThru(network, link)).key);
            }
        }
        return null;
    }

    /**
     * The cost of arriving on one service and leaving on next; next is null at the destination.
     */
    public static int changeCost(Service arriving, Service next) {
        // Compared by identity, so next equals arriving only when both are the same object from
        // network.services.
        if (next == null || next == arriving || next.isWalkOperator()) {
            return 0;
        }
        return CHANGE_MINS;
    }

    private static ArrayList passThru(TransitNetwork network, Link link) {
        ArrayList clusters = new ArrayList();
        // passesThru holds indices into network.clusters; they are turned into clusters in the
        // order stored.
        for (int index : link.passesThru) {
            clusters.add(network.clusters[index]);
        }
        return clusters;
    }
}
