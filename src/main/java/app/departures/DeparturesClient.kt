package app.departures

/** A station status request, under the name the departures reply callback gives it. */
typealias DeparturesClient = app.advisories.StationStatusRequest
