package app.nearby

/** The bus request (search.network.BusFetcher) under the name the map view model uses. */
typealias NearbyRequest = search.network.BusFetcher
