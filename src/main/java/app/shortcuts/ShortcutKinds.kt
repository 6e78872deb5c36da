package app.shortcuts

/** Other files' names for the kind of a saved map item and for a saved route. */
typealias PlaceKind = RouteFailureHandler
