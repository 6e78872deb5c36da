/*
 * Describes the closing card of a step-through route: the destination name, its cluster code and
 * coordinates, and whether the last leg is walked. toJson turns it into the object read by the
 * maps. That object is always marked as the final leg, shown on the schematic map and hidden on
 * the geographic one.
 */
package app.journey;

import org.json.JSONException;
import org.json.JSONObject;

import app.localization.Localization;

public final class FinalStep extends RouteStep {
    /**
     * Set only when the last leg is a walk with no walk operator.
     */
    public boolean walking;
    public String destinationName;
    public String clusterCode;
    public String latitude, longitude;

    public String getDestinationName() {
        return destinationName;
    }

    void setDestinationName(String name) {
        this.destinationName = name;
    }

    boolean isWalking() {
        return this.walking;
    }

    void setWalking(boolean walking) {
        this.walking = walking;
    }

    public String getClusterCode() {
        return clusterCode;
    }

    public void setClusterCode(String clusterCode) {
        this.clusterCode = clusterCode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public JSONObject toJson() {
        JSONObject content = new JSONObject();
        // A JSONException is printed and the object built so far is returned, so callers never
        // receive the exception.
        try {
            content.put("from_id", this.getFromId());
            content.put("to_id", this.getToId());
            content.put("is_walking", this.isWalking());
            content.put("svg_map_show_leg", true);
            content.put("geo_map_show_leg", false);
            // The same cluster code is given to both maps.
            content.put("svg_map_cluster", this.getClusterCode());
            content.put("geo_map_cluster", this.getClusterCode());
            content.put("is_final_leg", true);
            content.put("geo_map_latitude", this.latitude);
            content.put("geo_map_longitude", this.longitude);
            // This is the last leg's index, the same value the step before it carries.
            content.put("geo_map_leg", this.getLegIndex());
            content.put("stationAtStart", getFromId());
            content.put("stationAtEnd", getToId());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return content;
    }

    public String getLocalizedDestinationName() {
        // When localization is off, the stored name is returned untranslated.
        if (Localization.getInstance().isEnabled()) {
            return Localization.getInstance().translate(destinationName);
        }
        return destinationName;
    }
}
