package app.favorites;

import android.content.Context;

import app.support.AdInspectorCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The recent picks store (AdInspectorCallback's recents), under the names the swipe-to-remove task
 * uses: the stored list, one entry taken out, the list saved, and the picks as the search shows
 * them.
 */
public final class FavoriteStops {
    private FavoriteStops() {
    }

    /**
     * Every caller gets the same shared store; this class keeps no state.
     */
    public static AdInspectorCallback getInstance() {
        return AdInspectorCallback.getInstance();
    }

    /**
     * Any JSONException from the stored text reaches the caller.
     */
    public static JSONArray load(Context context) throws JSONException {
        return AdInspectorCallback.getSavedRecents(context);
    }

    public static void remove(JSONArray array, String id) {
        AdInspectorCallback.removeRecentId(array, id);
    }

    /**
     * Used after load and remove, so a removal is kept only once this saves the array.
     */
    public static void save(Context context, JSONArray array) {
        AdInspectorCallback.saveRecents(context, array);
    }

    public static ArrayList<Object> getAll(Context context) {
        return AdInspectorCallback.getStatus(context);
    }
}
