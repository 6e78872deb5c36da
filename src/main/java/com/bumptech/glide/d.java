package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import app.ads2.ConsentManager;
import app.billing.MigrationHandler;
import app.bundle.BackgroundExecutor;
import app.directions.Place;
import app.directions.WalkingDirection;

import com.melvovio.isubway.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App singletons and small builders that the minified build gathered under this name (it is not
 * part of Glide): the migration handler, the consent manager, the background pool, the place
 * standing for the user's location, walking step titles and the map-updated message.
 */
public abstract class d {

    /**
     * The signed-in user's id, the key feedback is stored under; null while nobody is signed in.
     */
    public static String a;

    /**
     * The one consent manager, made on first use.
     */
    public static ConsentManager N() {
        // Built on the first call and stored in ConsentManager.instance, which every later call
        // returns.
        if (ConsentManager.instance == null) {
            ConsentManager.instance = new ConsentManager();
        }
        return ConsentManager.instance;
    }

    /**
     * The one migration handler, made on first use.
     */
    public static MigrationHandler O() {
        // The Lazy builds the handler on its first getValue and returns that same one afterwards.
        return MigrationHandler.lazyInstance.getValue();
    }

    /**
     * A place at the given location, labelled as the current location.
     */
    public static Place J(Location location, Context context) {
        // With no context the label is empty, and the place still builds.
        String label = context != null ? context.getString(R.string.label_current_location) : "";
        JSONObject json = new JSONObject();
        // If a JSONException occurs, it is printed and the place is built from the keys put before
        // it.
        try {
            json.put("label", label);
            json.put("name", label);
            JSONObject point = new JSONObject();
            point.put("geo_lat", location.getLatitude());
            point.put("geo_long", location.getLongitude());
            json.put("locating_point", point);
            JSONObject payload = new JSONObject();
            payload.put("osm_layer", "LOCATION");
            json.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Place(json);
    }

    /**
     * Title of a walking step: the compass heading, and the street when the step names one.
     */
    public static String Y(Context context, WalkingDirection direction) {
        String heading = direction.getCompassText(context);
        // optString gives an empty text for a missing street, which selects the heading-only
        // title.
        String street = direction.getJson().optString("street");
        if (street.isEmpty()) {
            return context.getString(R.string.walk_direction_heading, heading);
        }
        return context.getString(R.string.walk_direction_on_street, heading, street);
    }

    /**
     * Tells the user that the map has just been updated.
     */
    public static void Z(Activity activity) {
        // A toast on a missing or finishing activity is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, R.string.map_updated_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the background pool again when it has been shut down, before the map's files are read
     * on it.
     */
    public static void R() {
        BackgroundExecutor.ensureStarted();
    }
}
