package app.consent2

/**
 * The map screen's view model, under the name the deep-link code uses.
 */
typealias MapController = MapViewModel
