/*
 * One step of a path search: the station reached, its accumulated cost, the link used and the
 * previous node, so following previous back to null rebuilds the path from end to start.
 */
package app.action;

import java.util.ArrayList;

public final class PathNode
{
    public final ArrayList passThru;

    public PathNode(
            Station station,
            int cost,
            Link link,
            PathNode previous, ArrayList passThru) {
        this.station = station;
        this.cost = cost;
        this.link = link;
        this.previous = previous;
        // The key pairs station and cost for queue ordering and points back to this node.
        key = new QueueEntry(station, cost, this);
        this.passThru = passThru;
    }

    public final PathNode previous;
    public final QueueEntry key;
    public final Station station;
    public final int cost;
    public final Link link;

    @Override
    public final String toString() {
        return "{Leg platform:" + station + " cost:" + cost
                + " passThru:" + passThru + "}";
    }
}
