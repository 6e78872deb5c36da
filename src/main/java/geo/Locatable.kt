package geo

/** The searchable item interface (app.map.Locatable) under the name these callers import. */
typealias Locatable = app.map.Locatable
