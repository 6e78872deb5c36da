package app.transit

/** The bus stops list's names for the bus stop model. */
typealias BusStop = search.network.BusStop
typealias Arrival = search.network.Arrival
