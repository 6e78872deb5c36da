package transit

/** The nearby bus stops screen's names for the bus stop model and the request kinds. */
typealias DataRequestType = app.nearby.NearbyKind
