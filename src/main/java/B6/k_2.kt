package B6

/** A one-argument function, under the name the place card's window callback implements. */
typealias k_2 = (Any?) -> Any?
