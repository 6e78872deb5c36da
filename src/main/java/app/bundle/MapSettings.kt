package app.bundle

/** The map's display flags (ApiMetadata), under the name the settings task builds them by. */
typealias MapSettings = ApiMetadata
