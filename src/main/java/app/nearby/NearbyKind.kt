package app.nearby

/** What a bus request asks for (search.network.BoardType) under the name the map view model uses. */
typealias NearbyKind = search.network.BoardType
