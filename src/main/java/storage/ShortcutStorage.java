package storage;

import android.content.Context;

import app.shortcuts.MapItemContract;
import app.util4.CoordinateTransformKt;

import java.util.HashMap;

/**
 * The saved shortcuts by id, read and written as loadUserShortcuts and saveUserShortcuts keep
 * them.
 */
public final class ShortcutStorage {
    private ShortcutStorage() {
    }

    public static HashMap<String, MapItemContract> load(Context context) {
        return CoordinateTransformKt.loadUserShortcuts(context);
    }

    public static void save(Context context, HashMap<String, MapItemContract> shortcuts) {
        CoordinateTransformKt.saveUserShortcuts(context, shortcuts);
    }
}
