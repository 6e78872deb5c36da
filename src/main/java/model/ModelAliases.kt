package model

/** The bus data parser's names for the bus stop model. */
typealias BusStop = search.network.BusStop
typealias Arrival = search.network.Arrival
typealias TransitionState = search.network.TransitionState
