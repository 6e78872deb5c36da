package app.cities

/**
 * Hears a city picked in the city list.
 */
interface CityTapListener {
    /**
     * city is the CityInfo of the row that was picked.
     */
    fun onCityTapped(city: CityInfo)
}
