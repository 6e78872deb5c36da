package app.action;

import app.localization.Localization;
import app.map.Locatable;
import app.util4.CoordinateTransformKt;

import org.json.JSONArray;

/**
 * A stop cluster with its position held in the shifted system whenever
 * TransitNetwork.coordsShifted is set.
 */
public final class StopCluster implements Locatable
{
    public final TransitNetwork network;
    public final String id, name;
    public final double lon, lat;
    public final boolean isVisible, inactive;
    public final JSONArray platformsJson, routesJson;
    public int[] linkIndexes;
    public int[] altLinkIndexes;
    public String localName;
    public int index;

    public StopCluster(TransitNetwork parent, String value, String code, double aLat, double aLon, boolean visible, boolean turnedOff, JSONArray platforms, JSONArray routes) {
        network = parent;
        name = value;
        id = code;
        isVisible = visible;
        inactive = turnedOff;
        platformsJson = platforms;
        routesJson = routes;
        // The flag is read once, at construction; flipping it later leaves existing clusters in
        // whichever system they were built in.
        if (TransitNetwork.coordsShifted) {
            double[] coord = { aLat, aLon };
            CoordinateTransformKt.wgs84ToGcj02(coord);
            lat = coord[0];
            lon = coord[1];
        } else {
            lat = aLat;
            lon = aLon;
        }
    }

    @Override
    public final String getKind() {
        return getType();
    }

    public final String getType() {
        return "cluster";
    }

    @Override
    public final String getTitle() {
        return getName();
    }

    public final String getName() {
        return getLocalizedName();
    }

    @Override
    public final String getIdentifier() {
        return id;
    }

    /**
     * The id as the station card names it.
     * Kept: 34 first-commit calls use this name (lines-kept limit).
     */
    public final String getClusterId() {
        return id;
    }

    /**
     * Kept: the station card's "events" (metadata tooltip) have no field of their own; the block
     * refs stand in for them, a mapping the first commit does not confirm.
     */
    public final JSONArray getEvents() {
        return platformsJson;
    }

    public final String getId() {
        return id;
    }

    /**
     * The coordinates under the names the place card measures distances with.
     * Kept: about 35 first-commit calls each use these names (lines-kept limit).
     */
    public final double getLatitude() {
        return lat;
    }

    public final double getLongitude() {
        return lon;
    }

    /**
     * The name as the network gives it, before any translation.
     * Kept: Locatable requires displayName.
     */
    public final String getDisplayName() {
        return name;
    }

    public final String getPlainName() {
        return localName != null ? localName : name;
    }

    /**
     * When localization is on, the translated name always wins and localName is ignored, unlike
     * getPlainName.
     */
    public final String getLocalizedName() {
        boolean useLocaliser = Localization.getInstance().isEnabled();
        String localName = this.localName;
        if (useLocaliser) {
            return Localization.getInstance().translate(name);
        }
        if (localName != null) {
            return localName;
        }
        return name;
    }

    public final boolean hasWalkLinkTo(String id, TransitNetwork network) {
        return searchWalkLinks(id, network);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder().append("{Cluster name:").append(name).append(" id:").append(id);
        // Yields for example "{Cluster name:X id:7 INACTIVE}" or, when active, "{Cluster name:X
        // id:7}".
        return append(append(builder, inactive ? " INACTIVE" : ""), "}").toString();
    }

    private static StringBuilder append(StringBuilder builder, String text) {
        return builder.append(text);
    }

    // True when a walking link joins this cluster and the cluster with the given id, in either direction.
    private boolean searchWalkLinks(String id, TransitNetwork transits) {
        for (int n = 0, into = linkIndexes.length; n < into; n++) {
            Link link = transits.links[linkIndexes[n]];
            Service service = transits.services[link.serviceIndex];
            if (service.isWalkOperator()) {
                StopCluster fromNode = transits.clusters[link.fromIndex];
                StopCluster toNode = transits.clusters[link.toIndex];
                if (fromNode.id.equals(this.id) && toNode.id.equals(id)) {
                    return true;
                }
                if (fromNode.id.equals(id) && toNode.id.equals(this.id)) {
                    return true;
                }
            }
        }
        int[] array = altLinkIndexes;
        // The inner loop runs n_2 to length, so the outer loop runs its body once.
        for (int n_2 = 0, length = array.length; n_2 < length; ) {
            for (; n_2 < length; n_2++) {
                Link link_2 = transits.links[array[n_2]];
                Service service_2 = transits.services[link_2.serviceIndex];
                if (service_2.isWalkOperator()) {
                    StopCluster fromNode = transits.clusters[link_2.fromIndex];
                    StopCluster toNode = transits.clusters[link_2.toIndex];
                    if (fromNode.id.equals(this.id) && toNode.id.equals(id)) {
                        return true;
                    }
                    if (fromNode.id.equals(id) && toNode.id.equals(this.id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
