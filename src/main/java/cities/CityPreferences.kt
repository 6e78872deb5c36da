package cities

import android.content.Context

/** The home city choice, as the home screen reads it. */
object CityPreferences {

    @JvmStatic
    fun isHomeCityDecided(context: Context): Boolean = app.cities.isHomeCityDecided(context)
}
