package cities

/** The selected city is the transit network loaded for it. */
typealias CityConfig = app.action.TransitNetwork
