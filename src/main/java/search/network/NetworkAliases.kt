package search.network

/** The bus request callbacks (SearchCallback) under the name the bus fetcher uses. */
typealias BusResponseCallback = SearchCallback

/** What a bus request asks for (BoardType) under the name the bus fetcher uses. */
typealias CityInfo = BoardType
