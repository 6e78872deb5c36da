package app.cities

/**
 * A city that has its own app in the store rather than a bundle from the OTA server.
 */
data class CityConfig(val labelRes: Int, val productRes: Int, val cityName: String, val packageName: String)
