/*
 * Holds the first page of a step-through route: start and end names, service, mode, cluster code,
 * start coordinates and a walking flag. toJson builds the map object for it, always marked as the
 * start leg, shown on the geographic map and hidden on the schematic one. The localized getters
 * translate names only while localization is enabled.
 */
package app.journey;

import org.json.JSONException;
import org.json.JSONObject;

import app.localization.Localization;

public final class StartStep extends RouteStep {
    public String startName, endName;
    /**
     * The start station's code, or the end station's for a walking start whose start code is
     * empty.
     */
    public String clusterCode;
    public JSONObject service;
    public String latitude, longitude;
    public String mode;
    /**
     * Set only when the first leg is a walk without a walk operator.
     */
    public boolean walking;

    public String getStartName() {
        return this.startName;
    }

    public void setStartName(String name) {
        this.startName = name;
    }

    public String getEndName() {
        return this.endName;
    }

    public void setEndName(String name) {
        this.endName = name;
    }

    String getClusterCode() {
        return this.clusterCode;
    }

    void setClusterCode(String aClusterCode) {
        this.clusterCode = aClusterCode;
    }

    JSONObject getService() {
        return this.service;
    }

    void setService(JSONObject aService) {
        this.service = aService;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    String getMode() {
        return this.mode;
    }

    void setMode(String value) {
        this.mode = value;
    }

    boolean isWalking() {
        return this.walking;
    }

    void setWalking(boolean value) {
        this.walking = value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject content = new JSONObject();
        try {
            content.put("from_id", this.getFromId());
            content.put("to_id", this.getToId());
            content.put("is_start_leg", true);
            content.put("is_walking", this.isWalking());
            // A walking start names a cluster for the schematic map, while a ridden one points it
            // at leg 0; both keep the leg hidden there.
            if (this.isWalking()) {
                content.put("svg_map_show_leg", false);
                content.put("svg_map_cluster", this.getClusterCode());
            } else {
                content.put("svg_map_show_leg", false);
                content.put("svg_map_leg", 0);
            }
            content.put("geo_map_show_leg", true);
            // For steps built by RouteStepsViewModel this is 0, the first leg.
            content.put("geo_map_leg", this.getLegIndex());
            content.put("geo_map_latitude", this.latitude);
            content.put("geo_map_longitude", this.longitude);
            content.put("stationAtStart", getFromId());
            content.put("stationAtEnd", getToId());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return content;
    }

    public String getLocalizedEndName() {
        // When localization is off, the stored end name is returned as is.
        if (Localization.getInstance().isEnabled()) {
            return Localization.getInstance().translate(endName);
        }
        return endName;
    }

    public String getLocalizedStartName() {
        // Same fallback for the start name.
        if (Localization.getInstance().isEnabled()) {
            return Localization.getInstance().translate(startName);
        }
        return startName;
    }
}
