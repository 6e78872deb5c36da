package app.places.ui

import app.consent2.MapViewModel

/** The map view model's live values the place card observes, created on first read as its getters do. */
val MapViewModel.zoomLevel get() = getZoomLevel()
val MapViewModel.searchRadius get() = getSearchRadius()
val MapViewModel.searching get() = getSearching()
