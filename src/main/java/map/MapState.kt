package map

typealias MapState = app.map.MapState
