/*
 * A page of a step-through route for any leg after the first, holding names, service, mode,
 * cluster code, a walking flag and a transit index. toJson always shows the leg on the geographic
 * map and on the schematic one unless it is walked. The localized getters translate names only
 * while localization is enabled.
 */
package app.journey;

import org.json.JSONException;
import org.json.JSONObject;

import app.localization.Localization;

public final class TransitStep extends RouteStep {
    public boolean walking;
    public String startName, endName;
    public String clusterCode;
    public JSONObject service;
    public String mode;
    /**
     * The leg's position minus the counted walks before it, set by RouteStepsViewModel and sent as
     * the schematic leg number.
     */
    public int transitIndex;

    public String getStartName() {
        return this.startName;
    }

    void setStartName(String name) {
        this.startName = name;
    }

    public String getEndName() {
        return this.endName;
    }

    void setEndName(String name) {
        this.endName = name;
    }

    String getClusterCode() {
        return this.clusterCode;
    }

    void setClusterCode(String code) {
        this.clusterCode = code;
    }

    public JSONObject getService() {
        return this.service;
    }

    void setService(JSONObject value) {
        this.service = value;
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

    int getTransitIndex() {
        return this.transitIndex;
    }

    void setTransitIndex(int index) {
        this.transitIndex = index;
    }

    @Override
    public JSONObject toJson() {
        JSONObject content = new JSONObject();
        try {
            content.put("from_id", this.getFromId());
            content.put("to_id", this.getToId());
            content.put("is_walking", this.isWalking());
            // A walked leg is hidden on the schematic map, which is given its cluster instead.
            if (this.isWalking()) {
                content.put("svg_map_show_leg", false);
                content.put("svg_map_cluster", this.getClusterCode());
            } else {
                content.put("svg_map_show_leg", true);
            }
            content.put("geo_map_show_leg", true);
            // The schematic map gets transitIndex and the geographic map legIndex; leg 3 after two
            // counted walks sends 1 and 3.
            content.put("svg_map_leg", this.getTransitIndex());
            content.put("geo_map_leg", this.getLegIndex());
            content.put("stationAtStart", getFromId());
            content.put("stationAtEnd", getToId());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return content;
    }

    public String getLocalizedEndName() {
        // When localization is off, the stored names are returned untranslated.
        if (Localization.getInstance().isEnabled()) {
            return Localization.getInstance().translate(endName);
        }
        return endName;
    }

    public String getLocalizedStartName() {
        if (Localization.getInstance().isEnabled()) {
            return Localization.getInstance().translate(startName);
        }
        return startName;
    }
}
