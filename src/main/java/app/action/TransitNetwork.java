/*
 * Holds a network's services, stop clusters and links in fixed arrays sized by the constructor and
 * filled by the caller, plus the Leg carrying its metadata. Lookups scan these arrays linearly: by
 * cluster code, by nearest position with or without a cutoff, and by service code with
 * progressively looser matching and placeholder services as a last resort. The static
 * coordsShifted flag is shared by every network and read by StopCluster's constructor, so it must
 * be set before clusters are built; when set, cluster positions are stored after wgs84ToGcj02, and
 * query positions get the same conversion before distances are measured.
 */
package app.action;

import app.geo.Distance;
import app.util4.CoordinateTransformKt;
import app.startup.AppStartupHelper;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransitNetwork
{
    public final Service[] services;
    public final StopCluster[] clusters;
    public final Link[] links;
    public final String[] stationNames;
    public final Leg legData;
    public ArrayList<LinkedList<String>> pendingLegs;
    public static boolean coordsShifted;

    /**
     * The arrays start full of nulls; the caller must fill services, clusters and links before
     * lookups run.
     */
    public TransitNetwork(Leg parent, int serviceCount, int clusterCount, int linkCount, String[] names) {
        pendingLegs = new ArrayList();
        services = new Service[serviceCount];
        clusters = new StopCluster[clusterCount];
        links = new Link[linkCount];
        stationNames = names;
        legData = parent;
    }

    /**
     * Localises only when a cluster with this code exists and its raw name equals the given name;
     * an unknown code or a name mismatch returns the given name unchanged.
     */
    public final String getNameOr(String code, String name) {
        StopCluster cluster = findCluster(code);
        String result;
        if (cluster != null && cluster.name.equals(name)) {
            result = cluster.getLocalizedName();
        } else {
            result = name;
        }
        return result;
    }

    public final StopCluster findCluster(String code) {
        return findClusterById(code);
    }

    /**
     * Looks to find the nearest cluster to the given position within a given range.
     */
    public final StopCluster findNearestClusterWithin(double latitude, double longitude, boolean isAlreadyShifted) {
        StopCluster[] array = clusters;
        // Starting the minimum at 5000 makes it a cutoff: only a cluster strictly closer than that
        // by Distance.between can be returned, otherwise null. On equal distances the earlier
        // cluster in the array wins.
        int minVar = 5000;
        StopCluster nearest = null;
        // The position is shifted once, into the system the clusters are stored in.
        if (coordsShifted && !isAlreadyShifted) {
            double[] shiftedDistance = { latitude, longitude };
            CoordinateTransformKt.wgs84ToGcj02(shiftedDistance);
            latitude = shiftedDistance[0];
            longitude = shiftedDistance[1];
        }
        for (int i = 0, j = array.length; i < j; i++) {
            StopCluster c = array[i];
            if (c == null || c.inactive) {
                continue;
            }
            int distance = Distance.between(latitude, longitude, c.lat, c.lon);
            if (distance < minVar) {
                nearest = c;
                minVar = distance;
            }
        }
        return nearest;
    }

    public final StopCluster findNearestCluster(double lat, double lon) {
        StopCluster[] clusters = this.clusters;
        int min = Integer.MAX_VALUE;
        StopCluster nearest = null;
        // The query position is converted whenever coordsShifted is set, with no flag to skip it,
        // so callers must pass unconverted coordinates.
        if (coordsShifted) {
            double[] location = new double[] { lat, lon };
            CoordinateTransformKt.wgs84ToGcj02(location);
            lat = location[0];
            lon = location[1];
        }

        for (int i = 0, length = clusters.length; i < length; i++) {
            StopCluster stop = clusters[i];
            if (stop != null && !stop.inactive) {
                // Unlike the ranged search this has no cutoff, so it returns null only when no
                // active cluster exists.
                int distance = Distance.between(lat, lon, stop.lat, stop.lon);
                if (distance < min) {
                    min = distance;
                    nearest = stop;
                }
            }
        }
        return nearest;
    }

    /**
     * Three passes, each returning the first hit in array order: exact code, then a code
     * containing code + "-", then any code containing it. Example: "12" among "112" and "12-A"
     * fails the exact pass, then matches "12-A" in the second pass before the third could pick
     * "112".
     */
    public final Service findService(String code) {
        Service[] services = this.services;
        int index = 0;
        int count = services.length;
        while (index < count) {
            Service service = services[index];
            if (service.code.equals(code)) {
                return service;
            }
            ++index;
        }
        for (index = 0; index < count; ++index) {
            Service service = services[index];
            if (service.code.contains(code + "-")) {

                return service;
            }
        }
        for (index = 0; index < count; ++index) {
            Service service = services[index];
            if (service.code.contains(code)) {

                return service;
            }
        }
        // A WALK lookup that no service matched gets a new walking service built from
        // AppStartupHelper's JSON.
        if ("WALK".equals(code)) {
            return new Service("WALK", AppStartupHelper.createWalkServiceJson().toString());

        }
        String blank = " ";
        String grey = "#c0c0c0";
        // Anything else gets a grey placeholder whose JSON code is "UNSUPPORTED" while the
        // Service's own code is a single space; if building the JSON fails, the placeholder gets
        // an empty object.
        JSONObject unsupported = new JSONObject();
        try {
            unsupported.put("code", "UNSUPPORTED");
            unsupported.put("long_name", blank);
            unsupported.put("short_name", blank);
            unsupported.put("line_background_color", grey);
            unsupported.put("label_background_color", grey);
            unsupported.put("label_content_color", grey);
            unsupported.put("line_content_color", grey);
            unsupported.put("icon_shape", "CIRCLE");
            JSONObject operator = new JSONObject();
            operator.put("code", "UNKNOWN");
            operator.put("name", blank);
            unsupported.put("operator", operator);

        } catch (JSONException e) {
            e.printStackTrace();
            unsupported = new JSONObject();
        }

        return new Service(" ", unsupported.toString());
    }

    private StopCluster findClusterById(String code) {
        StopCluster found = null;
        StopCluster[] clusters = this.clusters;
        for (int i = 0, length = clusters.length; i < length; ++i) {
            StopCluster candidate = clusters[i];
            // First match wins and null means no cluster has this id; code is the receiver of
            // equals, so it must not be null.
            if (code.equals(candidate.id)) {
                found = candidate;
                break;
            }
        }
        return found;
    }
}
