package storage;

import android.content.Context;

import app.shortcuts.MapItemContract;

import java.util.HashMap;

/**
 * The shortcut search's names for ShortcutStorage.
 */
public final class ShortcutStore {
    private ShortcutStore() {
    }

    public static HashMap<String, MapItemContract> loadShortcuts(Context context) {
        return ShortcutStorage.load(context);
    }

    public static void saveShortcuts(Context context, HashMap<String, MapItemContract> shortcuts) {
        ShortcutStorage.save(context, shortcuts);
    }
}
