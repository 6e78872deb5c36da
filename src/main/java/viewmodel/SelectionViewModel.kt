package viewmodel

typealias SelectionViewModel = app.consent2.RouteViewModel
