package citylist

typealias CityAdapter = app.cities.CityListAdapter
