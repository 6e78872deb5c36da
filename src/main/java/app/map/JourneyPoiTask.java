/*
 * Runnable that carries one journey-response JSON to the map fragment and does one of three jobs
 * chosen by kind. Kind 0 passes the whole object to unselectRouteClusters. Kind 1 draws a walk leg
 * to the POI found by from_poi_id, and any other kind does the same for to_poi_id.
 * RouteJourneyTask posts kind 0 once per journey, and kinds 1 and 2 for its first and last legs.
 */
package app.map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JourneyPoiTask implements Runnable {

    public final int kind;
    public final MapFragment controller;
    public final JSONObject payload;

    public JourneyPoiTask(MapFragment mapFragment, JSONObject jSONObject, int i) {
        this.kind = i;
        this.controller = mapFragment;
        this.payload = jSONObject;
    }

    @Override
    public final void run() {
        JSONObject tripJson = this.payload;
        MapFragment mapFragment = this.controller;
        switch (this.kind) {
            case 0:
                mapFragment.getClass();
                try {
                    mapFragment.unselectRouteClusters(tripJson);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                // RouteJourneyTask posts kind 1 only when the journey JSON has from_poi_id, and
                // kind 2 only when it has to_poi_id, so each lookup gets an id that is present.
                mapFragment.drawPoiWalkLeg(mapFragment.journeyViewModel.getPoiStore().getPoiForId(tripJson.optString("from_poi_id")));
                return;
            default:
                mapFragment.drawPoiWalkLeg(mapFragment.journeyViewModel.getPoiStore().getPoiForId(tripJson.optString("to_poi_id")));
                return;
        }
    }
}
