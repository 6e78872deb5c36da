package app.search

/** The search screen's runnables (SearchAction) under the name the screen builds them by. */
typealias FragmentRunnable = SearchAction

/** The search screen's location and scroll callbacks (SearchCallbacks) under the name it uses. */
typealias SearchCallback = SearchCallbacks

