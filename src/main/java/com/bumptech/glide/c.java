package com.bumptech.glide;

import android.os.Bundle;
import android.util.Log;

import app.action.TransitNetwork;

import io.reactivex.plugins.RxJavaPlugins;

import kotlin.coroutines.CoroutineContext;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import helpers.ContinuationHelper;

/**
 * App-wide flags and shared values that the minified build gathered under this name (it is not
 * part of Glide): the map's performance-trace handler, the installed bundle and WebView versions,
 * and the network features read from the bundle's metadata.
 */
public abstract class c {

    /**
     * Handler of the map's performance traces; set by the schematic map screen, null until then.
     */
    public static ContinuationHelper a;

    /**
     * Hash of the installed map bundle, reported with the map load events.
     */
    public static String c_3;

    /**
     * Package and version of the WebView that draws the schematic map.
     */
    public static String d_3;

    /**
     * Nothing to prepare before the consent settings are read; kept for its callers.
     */
    public static void T() {
    }

    /**
     * A provided value must not be null.
     */
    public static void I(Object value) {
        // Throws instead of returning null, with the message Dagger uses for @Provides methods.
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    /**
     * Debug message of the in-app messaging and experiment plumbing; logcat only when the tag is
     * loggable at debug level.
     */
    public static void X(String message) {
        // Checked first, so nothing is logged when the tag's level is set above debug.
        if (Log.isLoggable("FIAM.Headless", Log.DEBUG)) {
            Log.d("FIAM.Headless", message);
        }
    }

    /**
     * Whether the network offers live departures (metadata "online_departures"); false without a
     * network.
     */
    public static boolean j0(TransitNetwork network) {
        // Missing metadata at any level counts as false.
        return network != null && network.legData != null && network.legData.json != null
                && network.legData.json.optBoolean("online_departures", false);
    }

    /**
     * Whether online journeys can be planned for a chosen time (metadata "online_time_picker");
     * false without a network.
     */
    public static boolean k0(TransitNetwork network) {
        // Missing metadata at any level counts as false.
        return network != null && network.legData != null && network.legData.json != null
                && network.legData.json.optBoolean("online_time_picker", false);
    }

    /**
     * The fields of a JSON object as a bundle of their texts, e.g. the attributes of a map trace.
     */
    public static Bundle V(JsonNode data) {
        Bundle bundle = new Bundle();
        // A null node gives an empty bundle.
        if (data != null) {
            Iterator<Map.Entry<String, JsonNode>> fields = data.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                // asText gives the text of value nodes only; object and array values lose their
                // content.
                bundle.putString(field.getKey(), field.getValue().asText());
            }
        }
        return bundle;
    }

    /**
     * An error nobody else can take goes to RxJava's global handler.
     */
    public static void c0(Throwable error) {
        // Without an RxJava error handler set, this prints the error and passes it to the thread's
        // uncaught-exception handler.
        RxJavaPlugins.onError(error);
    }

    /**
     * The two coroutine contexts joined.
     */
    public static CoroutineContext e0(CoroutineContext first, CoroutineContext second) {
        // Where both contexts hold an element with the same key, the element of second wins.
        return first.plus(second);
    }
}
