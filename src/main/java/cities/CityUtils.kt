package cities

import android.content.Context
import app.cities.ErrorCallback

/**
 * The city list as the home screen uses it: it downloads the list (the callback hears the outcome),
 * and the personalisation card is settled once the home city has been decided.
 */
object CityUtils {

    @JvmStatic
    fun register(context: Context, callback: ErrorCallback) = app.cities.downloadCityData(context, callback)

    @JvmStatic
    fun hasPersonalisation(context: Context): Boolean = app.cities.isHomeCityDecided(context)
}
