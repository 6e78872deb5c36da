package app.busstops

import app.route.RouteInfo

/** The rail board's name for one row of its departures or arrivals. */
typealias TrainViewModel = RouteInfo
