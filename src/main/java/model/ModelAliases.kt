package model

/** The bus data parser's names for the bus stop model. */
typealias Arrival = search.network.Arrival
