/*
 * Priority-queue key for PathNode: entries order by cost, cheaper first, and equal costs defer to
 * Station.compareWith; equals compares cost and station but ignores node.
 */
package app.action;

public final class QueueEntry implements java.lang.Comparable
{
    public final Station station;
    public final int cost;
    public final PathNode node;

    public QueueEntry(Station station, int cost, PathNode node) {
        this.station = station;
        this.cost = cost;
        this.node = node;
    }

    @Override
    public final int compareTo(Object o) {
        QueueEntry other = (QueueEntry) o;
        int otherCost = other.cost;
        if (cost == otherCost) {
            return station.compareWith(other.station);
        }
        // Example: cost 3 against 5 returns -1 and 5 against 3 returns 1, so a sorted queue yields
        // the cheapest entry first.
        return cost < otherCost ? -1 : 1;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof QueueEntry)) {
            return false;
        }
        QueueEntry other = (QueueEntry) o;
        return cost == other.cost && station.equals(other.station);
    }

    @Override
    public final String toString() {
        String prefix = "{Key cost:";
        StringBuilder builder = (new StringBuilder()).append(prefix).append(cost).append(" cluster:");
        String clusterName = station.cluster.name;

        // A station without a service prints an empty service code.
        return builder.append(clusterName).append(" service:").append(station.service == null ? "" : station.service.code).append("}").toString();
    }
}
