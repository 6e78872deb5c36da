package app.search

/** The search screen's location and scroll callbacks (SearchCallbacks) under the name it uses. */
typealias SearchCallback = SearchCallbacks

