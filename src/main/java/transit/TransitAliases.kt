package transit

/** The nearby bus stops screen's names for the bus stop model and the request kinds. */
typealias BusStop = search.network.BusStop
typealias Arrival = search.network.Arrival
typealias DataRequestType = app.nearby.NearbyKind
