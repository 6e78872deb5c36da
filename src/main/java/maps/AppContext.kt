package maps

import com.google.android.gms.maps.OnMapsSdkInitializedCallback

/**
 * Holds the maps SDK's start-up callback (the application), registered before the SDK is
 * initialised.
 */
object AppContext {
    @JvmStatic
    var mapsCallback: OnMapsSdkInitializedCallback? = null
        /**
         * Only registerMapsCallback sets it, so it stays null until that is called.
         */
        private set

    @JvmStatic
    fun registerMapsCallback(callback: OnMapsSdkInitializedCallback) {
        mapsCallback = callback
    }
}
