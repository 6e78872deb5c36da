package updates

import android.content.Context
import app.cities.CityInfo
import app.cities.ErrorCallback
import app.cities.startCityDownload
import app.consent2.RouteViewModel
import app.cities.CityListAdapter

/**
 * Installs a city's downloaded map update: its bundle is loaded as for any city switch.
 */
object UpdateManager {
    @JvmStatic
    fun install(context: Context?, info: CityInfo?, model: RouteViewModel?, callback: ErrorCallback?) {
        startCityDownload(context!!, info!!, model, callback!!)
    }

    /** Draws the listed cities again once an update is installed. */
    @JvmStatic
    fun refresh(items: List<*>?, adapter: CityListAdapter?) {
        adapter?.notifyDataSetChanged()
    }
}
