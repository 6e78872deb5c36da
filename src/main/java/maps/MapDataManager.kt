package maps

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.city.TransitHelper
import mapupdate.MapVersionCallback

/**
 * The home screen's map data: whether it has been set up for the current screen, the active city,
 * and the check of the map background against the installed app version and city.
 */
class MapDataManager {

    companion object {
        /**
         * One instance for the process, made when the class loads.
         */
        private val instance = MapDataManager()

        /** Cleared when the home screen is created; the map load state then sets the map up anew. */
        @JvmField
        var initialised = false

        @JvmStatic
        fun getInstance(): MapDataManager = instance

        /** The city of the installed map bundle; null while the bundle from the assets is used. */
        @JvmStatic
        fun getCityId(context: Context): String? = TransitHelper.getActiveCity(context)

        /** Hands the check to the callback on the main thread. */
        @JvmStatic
        fun checkMapUpdate(context: Context, cityId: String?, callback: MapVersionCallback) {
            // Posted even when called on the main thread, so the check runs after the current work
            // there, never inline.
            Handler(Looper.getMainLooper()).post(callback)
        }
    }
}
