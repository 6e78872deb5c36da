package app.functions

/** A one-argument function, under the name the place card's callbacks and observers give it. */
typealias AdRequest2 = (Any?) -> Any?
