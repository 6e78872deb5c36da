package app.consent2

import app.busstops.IndexForwarder

/**
 * Where the answer of a station status request goes: the departures view model that keeps it and
 * the forwarder to the station card that shows it.
 */
class StatusResultHandler(
    val kind: Int,
    val departures: DeparturesViewModel,
    val indexForwarder: IndexForwarder
)
