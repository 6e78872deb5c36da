/*
 * Holds one saved map entry and converts stops, points of interest and places into it, stamping
 * each converted entry with its creation time. fromItem fixes how id and key relate, and
 * getDisplayName relies on that: equal id and key mean the key is looked up as a cluster, anything
 * else means the id is looked up as a POI. Both lookups run only when the view model already has
 * cluster data, with the stored name as fallback.
 */
package app.shortcuts;

import android.content.Context;

import app.action.StopCluster;
import app.action.TransitNetwork;
import app.consent2.RouteViewModel;
import app.directions.Place;
import app.directions.Poi;
import app.localization.Localization;
import app.map.Locatable;

import org.json.JSONObject;

public final class MapItem implements MapItemContract {
    public String id;
    public String key;
    public String name;
    public JSONObject properties;
    public RouteFailureHandler type;
    /**
     * Set to the current time in the five-argument constructor; the no-argument constructor leaves
     * it 0 and every other field null.
     */
    public long timestamp;

    public MapItem(String id, String name, String key, JSONObject properties, RouteFailureHandler type) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.properties = properties;
        this.type = type;
        this.timestamp = System.currentTimeMillis();
    }

    public MapItem() {}

    /**
     * Each branch picks id and key so getDisplayName later resolves the entry through the right
     * lookup; any other Locatable becomes a cluster entry whose id and key are both its
     * identifier.
     */
    public static MapItem fromItem(Locatable item) {
        if (item instanceof StopCluster) {
            StopCluster cluster = (StopCluster) item;
            String id = cluster.id;
            String name = cluster.getLocalizedName();
            return new MapItem(id, name, id, null, RouteFailureHandler.CLUSTER);
        } else if (item instanceof Poi) {
            Poi poi = (Poi) item;
            String id = poi.getId();
            String name = poi.getTitle();
            // Only the POI name is translated, and only when localization is enabled; the other
            // kinds keep the name their source returns.
            if (Localization.getInstance().isEnabled())
                name = Localization.getInstance().translate(name);
            // The key is the nearest cluster id, so id and key normally differ and display
            // resolution takes the POI path; a null cluster id also takes the POI path because
            // equalsIgnoreCase(null) is false.
            String nearestCluster = poi.getNearestCluster();
            return new MapItem(id, name, nearestCluster, poi.getJson(), RouteFailureHandler.POI);
        } else if (item instanceof Place) {
            Place place = (Place) item;
            // The title serves as both id and key, so getDisplayName treats a place like a cluster
            // and searches clusters by its title, falling back to the label stored as name when
            // none matches.
            String id = place.getTitle();
            String name = place.getLabel();
            String key = place.getTitle();
            return new MapItem(id, name, key, place.getJson(), RouteFailureHandler.PLACE);
        }
        return new MapItem(item.getIdentifier(), item.getTitle(), item.getIdentifier(), null, RouteFailureHandler.CLUSTER);
    }

    /**
     * The stored kind, as the shortcut popup names it.
     * Kept: a Kotlin caller's type would call getType(), which reports a null kind as CLUSTER.
     */
    public RouteFailureHandler placeKind() {
        return type;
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
    public final String getDisplayName(RouteViewModel viewModel, Context context) {
        // With no cluster data loaded yet, the stored name is returned without any lookup.
        if (viewModel.getClusterData().getValue() != null) {
            // When id equals key (ignoring case), the key is treated as a cluster id. Otherwise the
            // id is a POI id. The stored name is the fallback.
            if (id.equalsIgnoreCase(key)) {
                StopCluster cluster = ((TransitNetwork) viewModel.getClusterData().getValue()).findCluster(key);
                if (cluster != null) {
                    return cluster.name;
                }
            } else {
                Poi poi = viewModel.getPoiStore().getPoiForId(id);
                if (poi != null) {
                    return poi.getTitle();
                }
            }
        }
        return name;
    }

    @Override
    public RouteFailureHandler getType() {
        return type == null ? RouteFailureHandler.CLUSTER : type;
    }
}
