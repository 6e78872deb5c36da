package app.stations

/** The dispatch task's names for the advisories holder and a station status request. */
typealias BusyClickListener = app.advisories.StationStatusRequest
