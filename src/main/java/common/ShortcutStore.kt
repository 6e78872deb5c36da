package common

import android.content.Context
import app.shortcuts.MapItemContract
import storage.ShortcutStorage

/**
 * The home screen's name for ShortcutStorage.
 */
object ShortcutStore {
    @JvmStatic
    fun loadShortcuts(context: Context): HashMap<String, MapItemContract> = ShortcutStorage.load(context)
}
