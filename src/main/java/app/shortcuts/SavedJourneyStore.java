package app.shortcuts;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util4.CoordinateTransformKt;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's saved places: home, work and the shortcuts list, plus the drawer's edit mode and the
 * kind of the last place picked in the shortcut search. Everything is kept in the
 * "ShortcutFavouritePref" preferences as JSON: the shortcuts list by loadUserShortcuts and
 * saveUserShortcuts, home and work under their own keys.
 */
public final class SavedJourneyStore extends ViewModel {
    /**
     * Every key of the store lives in this one file; renaming it leaves stored places behind.
     */
    private static final String PREFS = "ShortcutFavouritePref";

    /**
     * When the current edit session started, 0 before any.
     */
    public long lastOpenTime = 0;

    /**
     * Loaded on the first get with a Context; later Contexts do not reload it.
     */
    private MutableLiveData<MapItem> home;
    private MutableLiveData<MapItem> work;
    private MutableLiveData<HashMap<String, MapItemContract>> shortcuts;
    /**
     * Editing starts false; the search type starts null until set.
     */
    private final MutableLiveData<Boolean> editing = new MutableLiveData<>(false);
    private final MutableLiveData<SearchType> searchType = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mapsHidden = new MutableLiveData<>(false);

    public final MutableLiveData<MapItem> getHome(Context context) {
        if (home == null) {
            home = new MutableLiveData<>(readPlace(context, "home"));
        }
        return home;
    }

    public final MutableLiveData<MapItem> getWork(Context context) {
        if (work == null) {
            work = new MutableLiveData<>(readPlace(context, "work"));
        }
        return work;
    }

    /**
     * A null item clears home.
     */
    public final void setHome(Context context, MapItem item) {
        // Preferences are written before setValue; apply updates their in-memory copy at once, so
        // a read right after sees the new item.
        writePlace(context, "home", item);
        // setValue must run on the main thread.
        getHome(context).setValue(item);
    }

    public final void setWork(Context context, MapItem item) {
        writePlace(context, "work", item);
        getWork(context).setValue(item);
    }

    /**
     * The saved shortcuts by id.
     */
    public final MutableLiveData<HashMap<String, MapItemContract>> getShortcuts(Context context) {
        if (shortcuts == null) {
            shortcuts = new MutableLiveData<>(CoordinateTransformKt.loadUserShortcuts(context));
        }
        return shortcuts;
    }

    /**
     * Saves the item under its id, replacing a shortcut with the same id.
     */
    public final void addShortcut(Context context, MapItemContract item) {
        // Starts from the stored list, not the LiveData value, and publishes a new map each time.
        HashMap<String, MapItemContract> map = CoordinateTransformKt.loadUserShortcuts(context);
        map.put(item.getId(), item);
        CoordinateTransformKt.saveUserShortcuts(context, map);
        getShortcuts(context).setValue(map);
    }

    /**
     * Removes the shortcut saved under the id, if any.
     */
    public final void removeShortcut(Context context, String id) {
        HashMap<String, MapItemContract> map = CoordinateTransformKt.loadUserShortcuts(context);
        // An unknown id still rewrites the list and notifies observers.
        map.remove(id);
        CoordinateTransformKt.saveUserShortcuts(context, map);
        getShortcuts(context).setValue(map);
    }

    public final boolean isSaved(Context context, String id) {
        // Loads the list on the first call; false when the map is null.
        HashMap<String, MapItemContract> map = getShortcuts(context).getValue();
        return map != null && map.containsKey(id);
    }

    /**
     * Reads the shortcuts list again, e.g. after a new map bundle was installed.
     */
    public final void refreshShortcuts(Context context) {
        getShortcuts(context).setValue(CoordinateTransformKt.loadUserShortcuts(context));
    }

    /**
     * Reads home and work again.
     */
    public final void refreshMaps(Context context) {
        // Observers are notified even when neither value changed.
        getHome(context).setValue(readPlace(context, "home"));
        getWork(context).setValue(readPlace(context, "work"));
    }

    public final MutableLiveData<Boolean> isEditingLive() {
        return editing;
    }

    public final MutableLiveData<SearchType> getSearchType() {
        return searchType;
    }

    /** The search type, as the shortcut dispatch task names it. */
    public final MutableLiveData<SearchType> searchType() {
        return getSearchType();
    }

    public final MutableLiveData<Boolean> getMapsHidden() {
        return mapsHidden;
    }

    /*
     * The names other screens use for the members above.
     */
    public final MutableLiveData<MapItem> homeLive(Context context) {
        // Every alias returns the same LiveData instance, so observers on any name see the same
        // changes.
        return getHome(context);
    }

    public final MutableLiveData<MapItem> workLive(Context context) {
        return getWork(context);
    }

    public final MutableLiveData<MapItem> getPrimaryShortcut(Context context) {
        return getHome(context);
    }

    public final MutableLiveData<MapItem> getSecondaryShortcut(Context context) {
        return getWork(context);
    }

    public final MutableLiveData<MapItem> homeItem(Context context) {
        return getHome(context);
    }

    public final MutableLiveData<MapItem> workItem(Context context) {
        return getWork(context);
    }

    public final void saveHome(Context context, MapItem item) {
        setHome(context, item);
    }

    public final void saveWork(Context context, MapItem item) {
        setWork(context, item);
    }

    public final MutableLiveData<HashMap<String, MapItemContract>> shortcutsLive(Context context) {
        return getShortcuts(context);
    }

    public final MutableLiveData<HashMap<String, MapItemContract>> getSavedShortcuts(Context context) {
        return getShortcuts(context);
    }

    public final MutableLiveData<HashMap<String, MapItemContract>> getMapLive(Context context) {
        return getShortcuts(context);
    }

    public final MutableLiveData<HashMap<String, MapItemContract>> savedJourneys(Context context) {
        return getShortcuts(context);
    }

    public final MutableLiveData<HashMap<String, MapItemContract>> getSavedJourneys(Context context) {
        return getShortcuts(context);
    }

    public final MutableLiveData<Boolean> getEditing() {
        return editing;
    }

    public final MutableLiveData<Boolean> getEditMode() {
        return editing;
    }

    /**
     * Returns searchType, the same object as getSearchType.
     */
    public final MutableLiveData<SearchType> getSavedMapsLive() {
        return searchType;
    }

    /**
     * An unreadable entry counts as unset.
     */
    private static MapItem readPlace(Context context, String key) {
        // A missing key gives an empty string, which counts as unset like a stored empty value.
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
        if (stored == null || stored.isEmpty()) {
            return null;
        }
        try {
            return CoordinateTransformKt.parseStopShortcut(new JSONObject(stored));
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writePlace(Context context, String key, MapItem item) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // A null item removes the key, so readPlace returns null next time.
        if (item == null) {
            editor.remove(key);
        } else {
            editor.putString(key, CoordinateTransformKt.toJson(item).toString());
        }
        editor.apply();
    }
}
