/*
 * Runnable that draws one route leg on the map fragment. It passes the leg JSON, the leg's index
 * in the journey and a bounds builder that all legs of the same journey share. Kind 0 calls
 * drawRouteLeg with false and is used for walking legs that carry their own coords. Any other kind
 * passes true and is used for every other leg.
 */
package app.map;

import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONException;
import org.json.JSONObject;

public final class LegBoundsTask implements Runnable {

    public final int kind;
    public final MapFragment controller;
    public final JSONObject json;
    public final int legIndex;
    /**
     * Every leg task of one journey holds this same builder, and so does the task posted after
     * them, so all of them work on one accumulating builder.
     */
    public final LatLngBounds.Builder bounds;

    public LegBoundsTask(MapFragment mapFragment, JSONObject jSONObject, int i, LatLngBounds.Builder builder, int i10) {
        this.kind = i10;
        this.controller = mapFragment;
        this.json = jSONObject;
        this.legIndex = i;
        this.bounds = builder;
    }

    @Override
    public final void run() {
        MapFragment mapFragment = this.controller;
        LatLngBounds.Builder builder = this.bounds;
        int i = this.legIndex;
        JSONObject jSONObject = this.json;
        int i10 = this.kind;
        mapFragment.getClass();
        switch (i10) {
            case 0:
                try {
                    mapFragment.drawRouteLeg(jSONObject, i, builder, false);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            // This kind catches any Exception, not only JSONException. A runtime failure in this
            // draw is printed, and the rest of the queued tasks still run.
            default:
                try {
                    mapFragment.drawRouteLeg(jSONObject, i, builder, true);
                } catch (Exception e10) {
                    e10.printStackTrace();
                }
        }
    }
}
