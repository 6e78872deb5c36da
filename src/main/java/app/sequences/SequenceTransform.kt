package app.sequences

/** A one-argument function, under the name the observer adapter calls its later kinds through. */
typealias SequenceTransform = (Any?) -> Any?
