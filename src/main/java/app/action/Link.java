package app.action;

import java.util.Arrays;

/**
 * One direction of travel between two clusters on one service, taking mins minutes; clusters and
 * service are indexes into the network's arrays. passesThru holds the indexes of the clusters the
 * link runs through without stopping, in the order of travel.
 */
public final class Link
{
    public final TransitNetwork network;
    public final int serviceIndex;
    public final int toIndex;
    public final int fromIndex;
    public final int mins;
    public final int stopIndex;
    public final int[] passesThru;

    /**
     * The passesThru array is kept as given, not copied, so a caller changing it afterwards
     * changes this link too.
     */
    public Link(TransitNetwork network, int serviceIndex, int toIndex, int fromIndex, int mins, int stopIndex, int[] passesThru) {
        this.network = network;
        this.serviceIndex = serviceIndex;
        this.toIndex = toIndex;
        this.fromIndex = fromIndex;
        this.mins = mins;
        this.stopIndex = stopIndex;
        this.passesThru = passesThru;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints "null" for a missing passesThru, so a link without one still
        // prints.
        return "{Link service:" + serviceIndex + " from:" + fromIndex + " to:" + toIndex + " mins:" + mins
                + " passesThru:" + Arrays.toString(passesThru) + "}";
    }
}
