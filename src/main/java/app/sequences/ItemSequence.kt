package app.sequences

/** Kotlin's Sequence, under the name the place card's dispatch function casts to. */
typealias ItemSequence<T> = Sequence<T>
