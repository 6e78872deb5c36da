package app.ui

import android.content.Context
import app.bundle.MapRequestListener
import app.cities.CityInfo
import app.cities.ErrorCallback
import app.cities.onCityListLoaded
import app.consent2.RouteViewModel
import app.subscription2.Logger2

/**
 * Kind 8 hears how installing a downloaded city bundle went. Once the city is installed the
 * stations picked on the previous city's network are cleared, then the callback hears.
 */
class FragmentCardBinding(
    val context: Context,
    val info: CityInfo,
    val previousCity: String?,
    val model: RouteViewModel?,
    val callback: ErrorCallback,
    val kind: Int
) : MapRequestListener {

    override fun onComplete() {
        Logger2.log("l", "city [" + info.name + "] installed, was [" + previousCity + "]")
        // The previous network's stations are cleared before the callback hears, so it sees the
        // cleared state.
        onCityListLoaded(null, model)
        callback.onDataChanged()
    }

    override fun onFailed(reason: String?) {
        Logger2.log("l", "city [" + info.name + "] install failed [" + reason + "]")
        // reason may be null.
        callback.onFailure(reason)
    }
}
