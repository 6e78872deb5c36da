package app.experiments;

import org.json.JSONObject;

/**
 * One plan slot of the remote paywall format ("left", "center", "right"): its JSON and whether it
 * names a product.
 */
public final class Variation {
    public final JSONObject json;

    public Variation(JSONObject json) {
        this.json = json;
    }

    public final boolean hasAndroidId() {
        // Only the key's presence counts, so an explicit JSON null value still gives true.
        return json.has("android_id");
    }
}
