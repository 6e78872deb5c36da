package app.location

import android.content.Context
import android.content.SharedPreferences
import de.pellatec.truth.components.room.GtDatabase

/**
 * Stands in for the geo-truth SDK's storage: its Room store of geohash cells and its own
 * preferences file.
 */
class SettingsStore(private val context: Context) {
    /**
     * A getter: each read asks TruthProvider again instead of keeping the database.
     */
    val database: GtDatabase get() = TruthProvider.getDatabase(context)

    /**
     * A file of its own, apart from the app's default preferences.
     */
    fun sharedPreferences(): SharedPreferences =
        context.getSharedPreferences("geo-truth", Context.MODE_PRIVATE)
}
