package updates

/**
 * The list of cities the update callback redraws: the city switch panel's adapter.
 */
typealias UpdateAdapter = app.cities.CityListAdapter
