package consent2

typealias StationViewModel = app.consent2.RouteViewModel
