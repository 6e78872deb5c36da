package store;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The line groupings of the network's stations (networkGroupings.json) by cluster id, each a list
 * of groups (code, mode, services); one shared store, made on first use and refilled when a
 * network's groupings are read.
 */
public final class ClusterGroupStore {
    public static ClusterGroupStore instance;

    public HashMap networkClusterGroups;

    public ClusterGroupStore(int initialCapacity, boolean accessOrder) {
        // With accessOrder true iteration follows last access, otherwise insertion order; 0.75 is
        // the usual load factor.
        networkClusterGroups = new LinkedHashMap(initialCapacity, 0.75f, accessOrder);
    }
}
