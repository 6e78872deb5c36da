package citylist

import android.content.Context
import app.cities.CityInfo
import app.cities.getMultiCityList

/**
 * The cities the city switch lists, as the city list keeps them.
 */
object MultiCityList {
    @JvmStatic
    fun loadCities(context: Context): ArrayList<CityInfo> = getMultiCityList(context)
}
