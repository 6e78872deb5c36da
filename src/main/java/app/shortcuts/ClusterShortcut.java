package app.shortcuts;

import android.content.Context;

import app.action.StopCluster;
import app.action.TransitNetwork;
import app.consent2.RouteViewModel;

/**
 * A saved route between two stations. The station names are kept for when the network no longer
 * knows the ids; a route ending at a searched place keeps that place's JSON in fromPlace or
 * toPlace, otherwise they are empty.
 */
public final class ClusterShortcut implements MapItemContract {
    /**
     * Also the key under which SavedJourneyStore keeps the shortcut.
     */
    public String id;
    public String name;
    public String stationFromId;
    public String stationToId;
    public String stationFromName;
    public String stationToName;
    public String fromPlace;
    public String toPlace;
    public long timestamp;

    public ClusterShortcut(String id, String name, String stationFromId, String stationToId, String stationFromName, String stationToName, String fromPlace, String toPlace) {
        this.id = id;
        this.name = name;
        this.stationFromId = stationFromId;
        this.stationToId = stationToId;
        this.stationFromName = stationFromName;
        this.stationToName = stationToName;
        // Null places become empty, so callers test isEmpty rather than null.
        this.fromPlace = fromPlace == null ? "" : fromPlace;
        this.toPlace = toPlace == null ? "" : toPlace;
        // Set on each construction and public, so a shortcut rebuilt from storage gets the current
        // time unless the field is assigned again.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * The current name of the start (from true) or end station, or the stored name when the
     * network is not loaded or lacks the station.
     */
    public final String getStationName(RouteViewModel viewModel, boolean from) {
        String stationId = from ? stationFromId : stationToId;
        // Null until the network has loaded; the stored names are used then.
        TransitNetwork network = (TransitNetwork) viewModel.getClusterData().getValue();
        if (network != null) {
            StopCluster cluster = network.findCluster(stationId);
            if (cluster != null) {
                // The live name wins over the stored one, so a renamed station shows its current
                // name.
                return cluster.name;
            }
        }
        return from ? stationFromName : stationToName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getDisplayName(RouteViewModel viewModel, Context context) {
        // The format gets the start name first, then the end name.
        return context.getString(R.string.cluster_shortcut_name, getStationName(viewModel, true), getStationName(viewModel, false));
    }

    @Override
    public RouteFailureHandler getType() {
        return RouteFailureHandler.CLUSTER;
    }
}
