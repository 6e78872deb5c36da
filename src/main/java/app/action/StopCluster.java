package app.action;

import app.localization.Localization;
import app.map.Locatable;
import app.geo.CoordinateTransform;

import org.json.JSONArray;

/**
 * A stop cluster with its position held in the shifted system whenever
 * TransitNetwork.coordsShifted is set.
 */
public final class StopCluster implements Locatable
{
    public final TransitNetwork network;
    public final String id, name;
    /** The id, under the name the step-by-step screen reads it by. */
    public final String code;
    public final double lon, lat;
    public final boolean isVisible, inactive;
    public final JSONArray platformsJson, routesJson;
    public int[] linkIndexes;
    public int[] altLinkIndexes;
    public String localName;
    public int index;

    /** The inactive flag under the name the debug screen reads it by. */
    public final boolean isInactive() {
        return inactive;
    }

    public StopCluster(TransitNetwork parent, String value, String code, double aLat, double aLon, boolean visible, boolean turnedOff, JSONArray platforms, JSONArray routes) {
        network = parent;
        name = value;
        id = code;
        this.code = code;
        isVisible = visible;
        inactive = turnedOff;
        platformsJson = platforms;
        routesJson = routes;
        // The flag is read once, at construction; flipping it later leaves existing clusters in
        // whichever system they were built in.
        if (TransitNetwork.coordsShifted) {
            double[] coord = { aLat, aLon };
            CoordinateTransform.transform(coord);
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

    /**
     * A cluster the network marks inactive ("in_active"): searches and deep links leave it out.
     * (isVisible holds the cluster's "ignore_dirn_change" flag.)
     */
    public final boolean getHidden() {
        return inactive;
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
     * The id, the platforms and the routes as the station card names them.
     */
    public final String getClusterId() {
        return id;
    }

    public final JSONArray getPlatformsData() {
        return platformsJson;
    }

    public final JSONArray getRouteData() {
        return routesJson;
    }

    public final JSONArray getEvents() {
        return platformsJson;
    }

    public final String getId() {
        return id;
    }

    /** The coordinates under the names the place card measures distances with. */
    public final double getLatitude() {
        return lat;
    }

    public final double getLongitude() {
        return lon;
    }

    /**
     * The name as the network gives it, before any translation.
     */
    public final String getDisplayName() {
        return name;
    }

    /**
     * The name the search list sorts clusters by: the one it shows.
     */
    public final String getSortName() {
        return getLocalizedName();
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

    public final boolean isLinkedTo(String id, TransitNetwork network) {
        return hasWalkLinkTo(id, network);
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
