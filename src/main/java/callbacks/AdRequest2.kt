package callbacks

/** A handler of one value posted by a LiveData, as the bus data parser implements it. */
typealias AdRequest2 = (Any?) -> Unit
